package ValreTor;

import java.io.IOException;
import java.io.OutputStream;

class FileOutputBuffer extends OutputStream
{
	private ByteArrayBuffer	buffer = null;
	private int	length = 0;
	private String prefix = "";
	private String postfix = null;
	private boolean append = false;
	private String name = null;
	private boolean inMemory = true;
	private ResultSet m_pSvcHost = null;
	private String filePath = null;
	
	/**
	 * Constructor
	 * 
	 * @param pName			[in] The name of the stream
	 * @param nLength		[in] Length
	 * @param sPrefix		[in] Prefix
	 * @param sPostfix		[in] Postfix
	 * @param bAppend		[in] Append flag
	 */
	public FileOutputBuffer(String pName, int nLength, String sPrefix, String sPostfix, boolean bAppend)
	{
		super();
		
		buffer = new ByteArrayBuffer();
		length = nLength;
	    postfix = sPostfix;
	    append = bAppend;
	    name = pName;
	    prefix = sPrefix;
	}
	
	public FileOutputBuffer(String sFileName, ResultSet pQConn)
	{
		inMemory = false;
		buffer = new ByteArrayBuffer();
		m_pSvcHost = pQConn;
		filePath = sFileName;
	}
	
	public String getFilePath()
	{
		return filePath;
	}
	
	public String getName()
	{
		return name;
	}
	
	public boolean isInMemory()
	{
		return inMemory;
	}
	
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	/** (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	@Override
	public void close() throws java.io.IOException
	{
		byte[] dd = buffer.toByteArray();
		
		if (inMemory)
		{
			// The named file gets the prefix, the data and the postfix, appended when asked.
			if (name != null)
			{
				try (OutputStream pOut = new java.io.FileOutputStream(name, append))
				{
					pOut.write(prefix.getBytes("UTF-8"));
					pOut.write(dd, 0, dd.length);
					if (postfix != null) pOut.write(postfix.getBytes("UTF-8"));
				}
			}
		}
		else if (filePath != null)
		{
			FileService pHost = (FileService)m_pSvcHost.getService("file.service");
		    try
		    {			
			    OutputStream pOut = pHost.openStream(filePath, "wf", true);
			    pOut.write(dd, 0, dd.length);
			    pOut.close();		      
		    }
		    catch (ChannelException e)
		    {
		    	throw new java.io.IOException(e.getMessage());
		    }	
		}
	}

	@Override
	public void write(byte b[]) throws java.io.IOException 
	{
		buffer.append(b);
	}
	
	@Override
	public void write(int b)
	{
		buffer.append(b);
	}	
}
