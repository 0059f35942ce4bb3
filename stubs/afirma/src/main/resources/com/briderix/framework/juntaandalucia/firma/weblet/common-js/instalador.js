// Stand-in for the @firma 5 browser client's instalador.js: blank, its signing call is in firma.js.
