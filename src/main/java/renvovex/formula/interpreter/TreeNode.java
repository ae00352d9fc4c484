/*
 * A node owns a list of children sized by the constructor used: none, one, two, or a
 * caller-supplied argument list. Children are read only by position.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Node of the syntatic tree: a symbol and its children in source order.
 */
final class TreeNode implements Serializable
{
  private Symbol symbol;
  private List childs;

  //...Leaf (number or variable).
  protected TreeNode(Symbol symbol)
  {
    // A leaf has an empty list, so getChild, getLeftChild and getRightChild throw
    // IndexOutOfBoundsException on it.
    this(symbol, new ArrayList(0));
  }

  //...Unary minus.
  protected TreeNode(Symbol symbol, TreeNode child)
  {
    this(symbol, new ArrayList(1));
    this.childs.add(child);
  }

  //...Binary operator, comparison or assignment.
  protected TreeNode(Symbol symbol, TreeNode leftChild, TreeNode rightChild)
  {
    this(symbol, new ArrayList(2));
    this.childs.add(leftChild);
    this.childs.add(rightChild);
  }

  //...Function call, one child an argument.
  protected TreeNode(Symbol symbol, List childs)
  {
    this.symbol = symbol;
    // The argument list is kept as given, and its order is the call's argument order.
    this.childs = childs;
  }

  protected final Symbol getSymbol()
  {
    return this.symbol;
  }

  protected final TreeNode getChild()
  {
    // Reads the same slot as getLeftChild. It is meant for nodes built with a single child.
    return (TreeNode) this.childs.get(0);
  }

  protected final TreeNode getLeftChild()
  {
    return (TreeNode) this.childs.get(0);
  }

  protected final TreeNode getRightChild()
  {
    return (TreeNode) this.childs.get(1);
  }

  protected final List getChilds()
  {
    return this.childs;
  }

}
