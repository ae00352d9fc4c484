/*
 * A named symbol holding an untyped value and a reference counter that starts at zero and changes
 * only through incRefCount and decRefCount, with no lower or upper bound.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;

abstract class ExtendedSymbol implements Serializable
{
  private String name;
  private Object value;
  private int refCount;

  protected ExtendedSymbol(String name, Object value)
  {
    this.name = name;
    this.value = value;
    this.refCount = 0;
  }

  protected final void setValue(Object value)
  {
    this.value = value;
  }

  protected final String getName()
  {
    return this.name;
  }

  protected final Object getValue()
  {
    return this.value;
  }

  protected final int getRefCount()
  {
    return this.refCount;
  }

  protected final void incRefCount()
  {
    refCount++;
  }

  protected final void decRefCount()
  {
    refCount--;
  }
  
}
