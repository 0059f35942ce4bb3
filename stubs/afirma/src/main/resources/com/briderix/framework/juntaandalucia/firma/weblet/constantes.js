// Stand-in for the @firma 5 browser client's constants: blank.
