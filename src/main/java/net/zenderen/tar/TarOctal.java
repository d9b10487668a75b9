/*
 * Converts between numbers or text and the fixed-width byte fields of tar headers: octal numbers
 * padded with spaces, and strings padded or ended with nul bytes. Each write method fills exactly
 * length bytes from offset and returns offset + length, so calls can chain field after field.
 * writeOctalCopy and writeOctalNul reuse writeOctal and change only how the field ends.
 */
package net.zenderen.tar;

import java.io.IOException;

import net.zenderen.charset.TextCodec;

public class TarOctal 

{ 

  public static long parseOctal( byte [] buffer, int offset, int length ) throws TarException 

  { 

    long result = 0; 

    boolean stillPadding = true; 

    int end = offset + length; 



    // Leading spaces and zeros are skipped. Once a nonzero digit is seen, a zero counts as a digit
    // and a space ends the number, so " 0017 " yields 1, then 1*8+7 = 15.
    for ( int i = offset; i < end && buffer[i] != 0 ; ++i ) 

    { 

      if ( buffer[i] == ' ' || buffer[i] == '0' ) 

      { 

        if ( stillPadding ) continue; 

        if ( buffer[i] == ' ' ) break; 

      } 

      stillPadding = false; 

      result = (result << 3) + (buffer[i] - '0'); 

    } 



    return result; 

  } 



  public static String readString( byte[] buffer, int offset, int length, TextCodec codec ) 

                                   throws TarException, IOException  

  { 

    int end = offset + length; 

    if ( end > buffer.length ) 

      throw new IOException( "array index out of bounds" ); 



    int actualLength = 0;  



    // The string stops at the first nul or at the field end, so a field that is completely filled
    // has no terminator.
    for ( int i = offset; i < end && buffer[i] != 0 ; ++i ) 

      actualLength += 1; 



    return codec.decodeRange(buffer,offset,actualLength); 

  } 



  public static int writeString( String value, 

                 byte[] buffer, 

                 int offset, 

                 int length, 

                 TextCodec codec ) throws IOException  

  { 

    byte []rep = codec.encode(value); 

    int i; 



    for (i = 0; i < length && i < rep.length; i++ ) 

      buffer[offset+i] = rep[i]; 



    // Text longer than the field is cut at length bytes; shorter text is padded with nul bytes.
    for ( ; i < length; i++ ) 

      buffer[offset+i] = 0; 



    return offset + length; 

  } 



  public static int writeOctal( long value, 

                 byte[] buffer,  

                 int offset, int length 

                 ) 

  { 

    int i = length-1; 

    buffer[offset+i] = 0; 

    --i; 

    buffer[offset+i] = ' ';  

    --i; 



    if ( value == 0 )  

    { 

      buffer[offset+i] = '0';  

      --i; 

    } 

    else  

    { 

      long tempval = value; 

      // Digits are written from the right, lowest first; for 8 in six bytes the field becomes two
      // spaces, '1', '0', a space and a nul.
      while ( i >= 0 && tempval > 0 ) 

      { 

        buffer[offset+i] =(byte)( '0' + (tempval & 07)); 

        tempval >>=3; 

        --i; 

      } 

    } 

    for ( ; i >= 0 ; --i ) 

    { 

      buffer[offset+i] = ' ';  

    } 

    return (offset + length);  

  } 



  // writes the octal digits and the trailing space, leaving out the nul terminator 

  public static int writeOctalCopy( long value, byte[] buffer,  

                  int offset, int length 

                  ) 

  { 

    byte[] tmp = new byte[length+1]; 

    writeOctal( value, tmp, 0, length+1 ); 

    System.arraycopy( tmp, 0, buffer, offset, length ); 

    return offset+length; 

  } 



  public static int writeOctalNul( long value, byte[] buffer,  

                  int offset, int length//including nul termination 

                  ) 

  { 

    writeOctal( value, buffer, offset, length ); 

    // Swapping the last two bytes makes the field end in a nul then a space, instead of a space
    // then a nul.
    buffer[ offset + length - 1 ] = 32; 

    buffer[ offset + length - 2 ] = 0; 



    return offset + length; 

  } 



}
