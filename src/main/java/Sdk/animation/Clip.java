/*
 * Loads a binary description of a sprite sheet and draws rectangular regions from it. The
 * constructor opens an asset and passes the stream to loadClipData, which fills png and clipData.
 * show and getOffsetByTransform then index clipData by clip number, so both need a completed load.
 * getOffsetByTransform moves a point inside a clip so it matches that clip drawn under a transform
 * code.
 */
package Sdk.animation;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Clip 
{
	public int version;
    public Png png;
    public short clipCount;
    public short[][] clipData;
    public Clip()
	{
		
	}
	public Clip(String filePath)
	{
		// Any exception while reading is printed and swallowed. If the failure comes before
		// clipData is allocated, clipData stays null.
		InputStream is = MIDlet.getAssetsIs(filePath);
		DataInputStream dis = new DataInputStream(is);
        try {
	        loadClipData(dis);
	        dis.close();
	        is.close();		        

        }catch(Exception e)
        {
        	e.printStackTrace();
        }
	}
	/**
	 * The stream layout, in order, is: an int that is read and discarded, the int version, a short
	 * image count followed by that many UTF paths, then a short clip count followed by four shorts
	 * per clip.
	 */
	public final void loadClipData(DataInputStream dis) throws Exception
	{
		dis.readInt();
		short i;
		version = dis.readInt();
		short pngCount = dis.readShort();
		for(i = 0;i < pngCount;i++)
		{
			String pngpath = dis.readUTF();
			// Each path replaces png, so after the loop png holds the image for the last path
			// read.
			png = new Png();
			png.createPng(pngpath);
		}
		// the count is kept local; the clipCount field is left untouched
		short clipCount = dis.readShort();
		clipData = new short[clipCount][4];
		for(i = 0;i < clipCount;i++)
		{
			clipData[i][0] = dis.readShort();//x
			clipData[i][1] = dis.readShort();//y
			clipData[i][2] = dis.readShort();//w
			clipData[i][3] = dis.readShort();//h
			
		}
	}
	
	 /**
	  * Overwrites point in place using the clip's width (index 2) and height (index 3). Codes
	  * outside 1 to 7 leave the point unchanged. Example with a 20 by 10 clip and point (3, 4):
	  * code 2 gives (17, 4), code 3 gives (17, 6) and code 4 gives (4, 3).
	  */
	 public void getOffsetByTransform(short clipIndex,Point point,byte transform)
     {
		 short x = point.x;
		 short y = point.y;
         switch(transform)
         {
	         case 1:
	         {
	        	 point.x = x;
	        	 point.y = (short) (clipData[clipIndex][3] -y);
	             break;
	         }
	         case 2:
	         {
	        	 point.x = (short) (clipData[clipIndex][2] - x);
	        	 point.y = y;
	             break;
	         }
	         case 3:
	         {
	        	 point.x = (short) (clipData[clipIndex][2] - x);
	        	 point.y = (short) (clipData[clipIndex][3] - y);
	             break;
	         }
	         case 4:
	         {
	        	 point.x = y;
	        	 point.y = x;
	             break;
	         }
	         case 5:
	         {
	        	 point.x = (short)(clipData[clipIndex][3] - y);
	        	 point.y = x;
	             break;
	         }
	         case 6:
	         {
	        	 point.x = y;
	        	 point.y = (short)(clipData[clipIndex][2] - x);
	             break;
	         }
	         case 7:
	         {
	        	 point.x = (short)(clipData[clipIndex][3] - y);
	        	 point.y = (short)(clipData[clipIndex][2] - x);
	             break;
	         }
	     }
     }
     
     public void show(Graphics g,short clipIndex,byte transform,short px,short py,boolean ifTurn)
     {
    	 // With ifTurn the anchor is TOP|RIGHT, so px marks the region's right edge instead of its
    	 // left.
    	 if(ifTurn)
    	 {
             g.drawRegion(png.img,clipData[clipIndex][0], clipData[clipIndex][1],
             clipData[clipIndex][2], clipData[clipIndex][3],
             transform,px , py, Graphics.TOP | Graphics.RIGHT);
    	 }
    	 else
    	 {
             g.drawRegion(png.img,clipData[clipIndex][0], clipData[clipIndex][1],
             clipData[clipIndex][2], clipData[clipIndex][3],
             transform,px , py, Graphics.TOP | Graphics.LEFT);
    	 }
     }
}
