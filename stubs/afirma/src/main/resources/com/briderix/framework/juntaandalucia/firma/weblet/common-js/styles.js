// Stand-in for the @firma 5 browser client's styles.js: blank, its signing call is in firma.js.
