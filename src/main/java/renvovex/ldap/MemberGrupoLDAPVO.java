/*
 * Holds one member name as a serializable value; its getter is named getnm_Member.
 */
package renvovex.ldap;

import java.io.Serializable;

public class MemberGrupoLDAPVO implements Serializable
{
  private String nm_Member;
  public void setNm_Member(String nm_Member) { this.nm_Member = nm_Member; }
  public String getnm_Member() { return nm_Member; }
}
