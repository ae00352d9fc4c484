/*
 * Pairs a formula's source text with its list of root TreeNodes. The list given to the constructor
 * is stored and returned as the same object, not a copy.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;
import java.util.List;

/**
 * Parsed formula: the assignments in source order, then the result expression.
 */
final class SyntaticTree implements Serializable
{
  private String source;
  private List rootNodes;

  protected SyntaticTree(String source, List rootNodes)
  {
    this.source = source;
    this.rootNodes = rootNodes;
  }

  protected final List getRootNodes()
  {
    return this.rootNodes;
  }

}
