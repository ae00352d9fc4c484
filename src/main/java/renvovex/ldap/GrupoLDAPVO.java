/*
 * Holds one group name as a serializable value, set and read through its getter and setter.
 */
package renvovex.ldap;

import java.io.Serializable;

public class GrupoLDAPVO implements Serializable
{
  private String nm_Grupo;
  public void setNm_Grupo(String nm_Grupo) { this.nm_Grupo = nm_Grupo; }
  public String getNm_Grupo() { return nm_Grupo; }
}
