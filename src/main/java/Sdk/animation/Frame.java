/*
 * Parses one animation frame from a stream into parallel arrays of clip placements, rectangular
 * blocks and typed points, read in that fixed order.
 */
package Sdk.animation;

import java.io.DataInputStream;

public class Frame
{	
	byte[] clipTypes;
	byte[] clipFileIndexs;
	byte[] clipIndexs;
	short[] clipXs;
	short[] clipYs;
	byte[] clipTransforms;
	byte[] blockTypes;
	short[] blockXs;
	short[] blockYs;
	short[] blockWidths;
	short[] blockHeights;
	byte[] pointTypes;
	short[] pointXs;
	short[] pointYs;
	
	/**
	 * Each section starts with a one-byte count. For index j, every array of that section holds
	 * field j of the same record, so all arrays in a section share one length. Clip records are
	 * type, file index, clip index, x, y and transform. Block records are type, x, y, width and
	 * height. Point records are type, x and y.
	 */
	public final void loadFrameData(DataInputStream dis) throws Exception
	{
		// readByte is signed, so a count byte of 0x80 or more reads as negative and the array
		// allocation throws NegativeArraySizeException.
		byte clipCount = dis.readByte();
		clipTypes = new byte[clipCount];
		clipFileIndexs = new byte[clipCount];
		clipIndexs = new byte[clipCount];
		clipXs = new short[clipCount];
		clipYs = new short[clipCount];
		clipTransforms = new byte[clipCount];
		byte j;
		for(j = 0;j < clipCount; j++)
		{
			clipTypes[j] = dis.readByte();
			clipFileIndexs[j] = dis.readByte();
			clipIndexs[j] = dis.readByte();
			clipXs[j] = dis.readShort();
			clipYs[j] = dis.readShort();
			clipTransforms[j] = dis.readByte();
		}
		byte blockCount = dis.readByte();
		blockTypes = new byte[blockCount];
		blockXs = new short[blockCount];
		blockYs = new short[blockCount];
		blockWidths = new short[blockCount];
		blockHeights = new short[blockCount];
		for(j = 0;j < blockCount;j++)
		{
			blockTypes[j] = dis.readByte();
			blockXs[j] = dis.readShort();
			blockYs[j] = dis.readShort();
			blockWidths[j] = dis.readShort();
			blockHeights[j] = dis.readShort();
		}
		byte pointCount = dis.readByte();
		pointTypes = new byte[pointCount];
		pointXs = new short[pointCount];
		pointYs = new short[pointCount];
		for(j = 0;j < pointCount;j++)
		{
			pointTypes[j] = dis.readByte();
			pointXs[j] = dis.readShort();
			pointYs[j] = dis.readShort();
		}
	}
}
