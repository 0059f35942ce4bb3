// Stand-in for the @firma 5 browser client's htmlEscape.js: blank, its signing call is in firma.js.
