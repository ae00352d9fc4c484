/*
 * Gives JDBC access through a DataSource looked up by JNDI name in the container's default
 * InitialContext. getConnection does the lookup. The two execSQL overloads run a query either on a
 * connection the caller owns or on one opened and closed inside the call, and execSequence reads
 * the next value of a named sequence. Each call that takes a dataSource name opens its own
 * connection.
 */
package renvovex.util.apoio;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Classe utilizada para conexão ao banco de dados através do dataSource.
 */
public class ConexaoBD implements Serializable
{
    static final long serialVersionUID = 1L;

    /**
     * Configuração do dataSource.
     * @param dataSource
     * @return Connection - conexão com o dataSource.
     * @throws Exception
     */
    public Connection getConnection(String dataSource) throws Exception
    {
        InitialContext ctx  = new InitialContext();
        DataSource ds       = (DataSource) ctx.lookup(dataSource);
        return ds.getConnection();
    }

    /**
     * Executa um comando SQL utilizando uma conexão do dataSource.
     * No caso do select o sistema retorna o ResultSet.
     * @param conn - conexão com o dataSource.
     * @param sql - comando SQL.
     * @return ResultSet.
     * @throws java.lang.Exception
     */
    public ResultSet execSQL(Connection conn, String sql) throws Exception
    {
        // The caller owns conn and must close it; the returned ResultSet stays readable only while
        // conn is open, and a null conn yields null rather than an error.
        if(conn!=null) {
            Statement stmt = conn.createStatement();
            return stmt.executeQuery(sql);
        }
        return null;
    }

   /**
    * Executa um comando SQL
    * @param dataSource
    * @param sql
    * @return ResultSet - cópia desconectada do resultado; a conexão já está fechada.
    * @throws java.lang.Exception
    */ 
   public ResultSet execSQL(String dataSource, String sql) throws Exception
   {
          Connection conn = this.getConnection(dataSource);
          try
          {
              Statement stmt  = conn.createStatement();
              ResultSet rs    = stmt.executeQuery(sql);
              // Copying into a CachedRowSet reads every row into memory, so the result remains
              // usable after the conn.close in finally; large results cost memory in proportion.
              CachedRowSet copia = RowSetProvider.newFactory().createCachedRowSet();
              copia.populate(rs);
              return copia;
          }
          finally
          {
              conn.close();
          }
   }

   /**
    * Método que executa um next value de uma sequence de uma tabela. 
    * @param dataSource
    * @param nmSequence
    * @return next value sequence
    * @throws java.lang.Exception
    */
   public long execSequence(String dataSource, String nmSequence) throws Exception
   {
      Connection conn = null;

      try
      {
          conn = this.getConnection(dataSource);
          // nmSequence is concatenated into the SQL as given, so it must be a plain sequence name;
          // the value is read by the column label nextval.
          ResultSet rs = conn.createStatement()
                             .executeQuery("select "+nmSequence+".nextval from dual");

          if (rs!=null && rs.next())
          {
              return rs.getLong("nextval");
          }
      }
      catch(Exception e)
      {
        // Any failure, including a missing sequence, is rethrown wrapped with the original as its
        // cause.
        throw new Exception(e);
      }
      finally
      {
          if (conn!=null && !conn.isClosed())
          {
              conn.close();
          }
      }
      // Reached only when the query returned no row.
      return 0;
  }
}
