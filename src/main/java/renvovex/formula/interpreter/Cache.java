package renvovex.formula.interpreter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access-ordered LRU map holding at most maxSize entries, cleared whenever a lookup arrives with a
 * different version.
 */
final class Cache extends LinkedHashMap implements Serializable
{
  private static final int DEFAULT_MAX_SIZE = 5;
  private int maxSize;
  //...Cache version (to control the relationship cache vs symbol table).
  private long version;

  protected Cache()
  {
    // Capacity maxSize + 1 at load factor 1.0 holds the one extra entry before eviction without a
    // resize. True selects access order, so get() refreshes an entry.
    super(DEFAULT_MAX_SIZE + 1, 1.0F, true);
    this.version = 0L;  
    this.maxSize = DEFAULT_MAX_SIZE;
  }

  protected Cache(int maxSize)
  {
    super(maxSize + 1, 1.0F, true);
    this.version = 0L;  
    this.maxSize = maxSize;
  }

  //...Drop the least recently used entry once the maximum size is exceeded.
  protected final boolean removeEldestEntry(Map.Entry eldest)
  {
    if (size() > this.maxSize)    
      return true;
    else 
      return false;
  }

  //...Output some information about this class.
  private final void trace(Object obj)
  {
    Trace.out("Cache: " + obj, 2L);
  }

  protected final void addElement(Object key, Object newElement)
  {
    this.put(key, newElement);
  }
  
  //...A version change invalidates the whole cache.
  protected final Object getElement(Object key, long version)
  {
    // A mismatch clears every entry and returns null even if the key was present. The new version
    // is then kept, so the next lookup with it can hit.
    if (this.version != version)
    {
      this.version = version;
      super.clear();
    }
    else
    {
      return super.get(key);
    }
    return null;
  }

  protected final void printAll()
  {
    Iterator keysIterator = this.keySet().iterator();
    
    while (keysIterator.hasNext())
    {
      System.out.println(keysIterator.next()); 
    }
  }
  
}
