/*
 * A growable byte array: append stores each byte at index size and doubles the backing array when
 * it is full. getData returns the whole backing array, so only its first getSize() bytes hold
 * appended data.
 */
package net.zenderen.components;

//-------------------------------------------------------------------------
public class ByteBuffer
{
	private byte [] data;
	private int size;

	//---------------------------------------------------------------------
	public ByteBuffer(int capacity)
	{
		data = new byte[capacity];
	}

	//---------------------------------------------------------------------
	public void append(byte b)
	{
		// With capacity 4, the fifth append copies the 4 bytes into a new 8-byte array before
		// storing.
		if(size == data.length)
		{
			// Enlarge the array
			byte [] bigger = new byte[data.length * 2];
			System.arraycopy(data, 0, bigger, 0, data.length);
			data = bigger;
		}
		// Always room now
		data[size] = b;
		size++;
	}

	//---------------------------------------------------------------------
	public byte [] getData() { return data; }

	//---------------------------------------------------------------------
	public int getSize() { return size; }

}
