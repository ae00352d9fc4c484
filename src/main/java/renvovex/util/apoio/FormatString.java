/*
 * Applies a character mask to a string. The two-argument format walks value and stringPattern
 * together: each '#' takes the next value character and other pattern characters are copied as
 * literals. A '$' makes the following '$', '#' or '*' literal, and a '*' appends the whole rest of
 * value at once. The three-argument overload first renders a Long with DecimalFormat, which can
 * supply leading zeros, and then applies the same mask.
 */
package renvovex.util.apoio;

import java.text.DecimalFormat;

public class FormatString
{
  /**
   * Formata um String de acordo com o padrão especificado em stringPattern
   *
   * Exemplo:
   *
   *  value: 3000360156
   *  format: (##)####-####
   *
   *  Resultado: (30)0036-0156
   *
   * @param stringPattern - Padrão que define a máscara do resultado
   * @param value         - Valor que será formatado
   * @return O valor formatado
   */
  public static String format(String stringPattern, String value)
  {
    // Any null or blank input gives null, not an empty string.
    if (value==null || value.trim().length()<=0 || stringPattern==null || stringPattern.trim().length()<=0)
    {
       return null;
    }

    int index           = 0;
    int patternIndex    = 0;

    StringBuffer formattedString = new StringBuffer(32);

    String unformattedString = value;

    int length          = unformattedString.length();
    int patternLength   = stringPattern.length();
    int ignoreNumbers   = 0;

    for (index=0; index < length; index++)
    {
      if (patternIndex < patternLength)
      {
        boolean loop = true;
        // Copies literal pattern characters until a '#' or '*' is reached or the pattern runs out;
        // a '#' or '*' ends the loop without being copied.
        while (loop)
        {
          char thisChar = stringPattern.charAt (patternIndex);

          if (thisChar == '#')
          {
            break;
          }
          else
          {
            if (thisChar == '*')
            {
              ignoreNumbers++;
              break;
            }
            else if (thisChar == '$')
            {
              // Escape: for "$#" the '$' is skipped and '#' is copied literally, so pattern "$###"
              // with value "12" gives "#12"; a '$' before any other character is copied itself.
              if (((patternIndex + 1) < patternLength) && (stringPattern.charAt (patternIndex + 1) == '$'))
              {
                patternIndex++;
              }
              else if (((patternIndex + 1) < patternLength) && (stringPattern.charAt (patternIndex + 1) == '#'))
              {
                patternIndex++;
              }
              else if (((patternIndex + 1) < patternLength) && (stringPattern.charAt (patternIndex + 1) == '*'))
              {
                patternIndex++;
              }
            }
          }
          formattedString = formattedString.append (stringPattern.charAt (patternIndex));
          patternIndex++;

          if (patternIndex >= patternLength)
          {
            loop = false;
          }
        }
      }

      // Once the pattern is used up, the remaining value characters are dropped: pattern "##" with
      // value "1234" gives "12".
      if (patternIndex >= patternLength)
      {
        break;
      }

      // After a '*', the rest of value is appended once and ignoreNumbers rises past 1, so later
      // '#' positions consume value characters without output; pattern "AB*" with value "12345"
      // gives "AB12345".
      if (ignoreNumbers == 1)
      {
        formattedString.append (unformattedString.substring (index));
        ignoreNumbers++;
      }
      else if (ignoreNumbers <= 1)
      {
        formattedString.append (unformattedString.charAt (index));
      }

      // Steps past the '#' or '*' just consumed.
      patternIndex++;
    }

    // Append the rest of the fixed characters
    if (patternIndex < patternLength)
    {
      // When value is shorter than the mask, each remaining '#' becomes a space and every other
      // character, '$' and '*' included, is copied: pattern "(##)" with value "1" gives "(1 )".
      while (patternIndex < patternLength)
      {
        char patternChar = stringPattern.charAt (patternIndex);

        if (patternChar == '#')
        {
          formattedString.append (" ");
        }
        else
        {
          formattedString.append (patternChar);
        }
        patternIndex++;
      }
    }

    return formattedString.toString();
  }

  /**
  * Formata um String de acordo com o padrão especificado em decimalPattern e posteriormente
  * Formata o resultado dessa formatação do padrão em stringPattern
  *
  * Exemplo:                   
  *                            
  *  value: 6942879           
  *  decimalPattern: 000000000 
  *  format: ##.###.###-#     
  *                           
  *  Resultado: 00.694.287-9   
  *                            
  * @param decimalPattern - Padrão que define a máscara do DecimalFormat
  * @param stringPattern  - Padrão que define a máscara do resultado
  * @param value          - Valor que será formatado
  * @return O valor formatado
  */
  public static String format(String decimalPattern, String stringPattern, Long value)
  {
      if (decimalPattern==null || decimalPattern.trim().length()<=0)
    {
       return null;
    }

     DecimalFormat decimalFormat = new DecimalFormat(decimalPattern);
     // Pattern "0000" with value 42 gives "0042" before masking; a null or blank stringPattern
     // makes the final call return null.
     String aux = decimalFormat.format(value);
     return format(stringPattern, aux);
  }
}
