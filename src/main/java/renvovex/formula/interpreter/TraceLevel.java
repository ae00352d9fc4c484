package renvovex.formula.interpreter;

/**
 * Trace levels, one bit each: 1 parser, 2 cache, 4 valuator, 8 errors.
 */
abstract class TraceLevel
{
  private static final long ALL_LEVELS = 1L | 2L | 4L | 8L;

  //...Any combination of the level bits is valid.
  protected static final boolean isValid(long traceLevel)
  {
    // Clears the four known bits and requires nothing to remain. For example, 15 passes, while 16
    // and -1 are rejected.
    return (traceLevel & ~ALL_LEVELS) == 0L;
  }

}
