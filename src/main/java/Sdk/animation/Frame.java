package Sdk.animation;

import java.io.DataInputStream;

/**
 * One animation frame made of parallel arrays: drawn clips, rectangular blocks and single points.
 */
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
	
	public final void loadFrameData(DataInputStream datainputstream) throws Exception
	{
		// Counts are read as signed bytes, so a count above 127 turns negative and array creation
		// throws.
		byte clipCount = datainputstream.readByte();
		clipTypes = new byte[clipCount];
		clipFileIndexs = new byte[clipCount];
		clipIndexs = new byte[clipCount];
		clipXs = new short[clipCount];
		clipYs = new short[clipCount];
		clipTransforms = new byte[clipCount];
		byte j;
		// Each clip entry is three bytes, two shorts and a transform byte, read in that fixed
		// order.
		for(j = 0;j < clipCount; j++)
		{
			clipTypes[j] = datainputstream.readByte();
			clipFileIndexs[j] = datainputstream.readByte();
			clipIndexs[j] = datainputstream.readByte();
			clipXs[j] = datainputstream.readShort();
			clipYs[j] = datainputstream.readShort();
			clipTransforms[j] = datainputstream.readByte();
		}
		byte blockCount = datainputstream.readByte();
		blockTypes = new byte[blockCount];
		blockXs = new short[blockCount];
		blockYs = new short[blockCount];
		blockWidths = new short[blockCount];
		blockHeights = new short[blockCount];
		// Block entries follow all clip entries; the stream layout is clips, then blocks, then
		// points.
		for(j = 0;j < blockCount;j++)
		{
			blockTypes[j] = datainputstream.readByte();
			blockXs[j] = datainputstream.readShort();
			blockYs[j] = datainputstream.readShort();
			blockWidths[j] = datainputstream.readShort();
			blockHeights[j] = datainputstream.readShort();
		}
		byte pointCount = datainputstream.readByte();
		pointTypes = new byte[pointCount];
		pointXs = new short[pointCount];
		pointYs = new short[pointCount];
		for(j = 0;j < pointCount;j++)
		{
			pointTypes[j] = datainputstream.readByte();
			pointXs[j] = datainputstream.readShort();
			pointYs[j] = datainputstream.readShort();
		}
	}
}
