package ValreTor;

/*
 * The special forms and aggregates FunctionRegistry names: descriptions (name, type, arguments,
 * whether the data source takes them) that the driver does not evaluate itself.
 */

class CaseFunction extends GenericFunction {
  CaseFunction() {
    this(false);
  }

  CaseFunction(boolean builtin) {
    super("CASE", -99, 1, -1, false, builtin);
  }
}

class CastFunction extends GenericFunction {
  CastFunction() {
    this(false);
  }

  CastFunction(boolean builtin) {
    super("CAST", -99, 2, 2, false, builtin);
  }
}

class ExprFunction extends GenericFunction {
  ExprFunction(boolean builtin) {
    super("EXPR", -99, 1, 1, false, builtin);
  }
}

class ScopeIdentityFunction extends GenericFunction {
  ScopeIdentityFunction() {
    super("SCOPE_IDENTITY", 12, 0, 0, false, false);
  }
}

class SystemVariableFunction extends GenericFunction {
  SystemVariableFunction() {
    super("SYSTEM_VARIABLE", 12, 1, 1, false, false);
  }
}

/** The aggregates: a table's source computes them (builtin) when there is a table. */
class CountFunction extends GenericFunction {
  CountFunction(boolean builtin) {
    super("COUNT", 4, 0, 1, true, builtin);
  }
}

class BigCountFunction extends GenericFunction {
  BigCountFunction(boolean builtin) {
    super("COUNT_BIG", -5, 1, 1, true, builtin);
  }
}

class SumFunction extends GenericFunction {
  SumFunction(boolean builtin) {
    super("SUM", -99, 1, 1, true, builtin);
  }
}

class AvgFunction extends GenericFunction {
  AvgFunction(boolean builtin) {
    super("AVG", -99, 1, 1, true, builtin);
  }
}

class MinFunction extends GenericFunction {
  MinFunction(boolean builtin) {
    super("MIN", -99, 1, 1, true, builtin);
  }
}

class MaxFunction extends GenericFunction {
  MaxFunction(boolean builtin) {
    super("MAX", -99, 1, 1, true, builtin);
  }
}
