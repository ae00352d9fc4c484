/*
 * Holds one level mask and one stream as static state, so every Interpreter in the JVM shares
 * them. All methods synchronize on the class, so swapping the stream or the level never
 * interleaves with a write.
 */
package renvovex.formula.interpreter;

import java.io.PrintStream;

/**
 * Trace output shared by every Interpreter. Nothing is traced by level until a level is set.
 */
abstract class Trace
{
  private static long traceLevel = 0L;
  private static PrintStream out = System.out;

  //...Writes the line whatever the level.
  protected static final synchronized void out(Object obj)
  {
    out.println(obj);
  }

  //...Writes the line only when the level's bit is on.
  protected static final synchronized void out(Object obj, long level)
  {
    // A line prints if any of its level bits is set. With traceLevel 5 (parser and valuator),
    // level 4 prints and level 2 does not.
    if ((traceLevel & level) != 0L)
      out.println(obj);
  }

  protected static final synchronized void setTraceLevel(long newTraceLevel)
  {
    traceLevel = newTraceLevel;
  }

  //...True while the new output has no error.
  protected static final synchronized boolean setTraceOutput(PrintStream newOut)
  {
    // The stream is replaced before it is checked, so a stream with an error still becomes the
    // output. checkError flushes it and reports any earlier failure.
    out = newOut;
    return !out.checkError();
  }

}
