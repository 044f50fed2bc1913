/*
 * Renders the held bytes as text, appending each one in hex after a comma and space to the shared
 * output.
 */
package ValreTor;

class
HexByteString extends ByteStringBase
{
  public
  HexByteString()
  {
    init(11,4,false);
    spacing=3;
  }

  @Override
  public String
  toString()
  {
    super.toString();

    byte[] bytes=getBytes();

    for (int i=0;i<getLength();i++)
    {
      out.append(", ");
      out.append(HexFormat.toHex(bytes[i]));
    }

    return(out.getText());
  }
}
