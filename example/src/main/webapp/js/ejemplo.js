function ejemploCargado() { return true; }
