/*
 * Declares the state operations an implementer supplies: reading and moving an offset, page size
 * and column count, writing boolean values by range, by row and column or by block, status checks
 * for ready, closed, dirty and locked, a read-only switch, a named integer setter, and header and
 * footer text.
 */
package ValreTor;

interface ChannelState {

    public int getPageSize();

	public void setNamedValue(String name, int value);

    public long getOffset();

    public void seekTo(long offset);

    public int getRowCount();

    public void setPageSize(int pageSize);

    public int getColumnCount();

    public void setColumnCount(int columnCount);

    public void writeRange(long offset, int row, int column, int rowCount, int columnCount, boolean[] values);

    public void writeFlags(int row, int column, boolean[] flags);

    public void writeBlock(long offset, int length, boolean[] flags);
	
    public boolean isReady();

    public boolean isClosed();

    public void setReadOnly(boolean readOnly);

    public boolean isDirty();

    public boolean isLocked();

    public void setLocked(boolean locked);

    public void setHeader(String header);

    public String getHeader();

    public void setFooter(String footer);
}
