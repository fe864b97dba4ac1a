/*
 * Reads an equipment record: a discarded int, the version, a list of clip file paths each loaded
 * as a Clip, and then one entry per form held across four parallel arrays.
 */
package Sdk.animation;

import java.io.DataInputStream;

//装备信息
public class Equip
{
	public int version;//版本
    public Clip clip;
    public byte[] FormIds;
    public byte[] ClipIndexs;
    public short[] OffsetXs;
    public short[] OffsetYs;
	public void loadEquipData(DataInputStream dis) throws Exception
	{
		dis.readInt();
		short i;
		version = dis.readInt();
		short ClipCount = dis.readShort();
		// Each path builds a new Clip, so clip ends up as the one from the last path.
		for(i=0;i<ClipCount;i++)
		{
			String clipPath = dis.readUTF();//帧动画的路径
			clip = new Clip(clipPath);
		}
		short formCount = dis.readShort();
		FormIds = new byte[formCount];
		ClipIndexs = new byte[formCount];
		OffsetXs = new short[formCount];
		OffsetYs = new short[formCount];
		for(i=0;i<formCount;i++)
		{
			FormIds[i] = dis.readByte();
			ClipIndexs[i] = dis.readByte();
			OffsetXs[i] = dis.readShort();
			OffsetYs[i] = dis.readShort();
		}
	}
}
