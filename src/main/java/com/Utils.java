/*
 * Static helpers for a game that runs J2ME-style classes on Android. They cover hand-rolled UTF-8
 * conversion, big- and little-endian integer packing, small array search and append helpers,
 * splitting and font-width wrapping, a table-driven CRC-32, money formatting in hundredths, paired
 * quicksorts, and packing of a market and code into one int. pay dispatches on the constant
 * sdkMode to one payment SDK flow. In the SMS flow, msgUNICOMGetOrder stores a server order id in
 * unicomOrder, and a successful SMS result sends it back through msgUNICOMSupplem, whose reply
 * text reaches the user as a toast through msg and supplementListner.
 */
package com;

import Sdk.interfaces.CallbackJson;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.norvania.dpaysdk.DPayManager;
import com.dorrevik.error.DorrevikError;
import com.dorrevik.net.CallbackListener;
import com.dorrevik.net.Dorrevik;
import com.dorrevik.util.Util;
import com.lanlania.uc.LanlaNiaActivity;
import com.multimode_billing_sms.ui.MultiModePay;
import com.milelia.PopupPayForCMCC;
import com.velvivia.sdk.common.Passport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * Seeded once from the clock and shared by every nextInt overload.
	 */
	private static Random _rand = new Random(System.currentTimeMillis());

	// UTF8 character encoding handler
	// byte result array dimension: Unicode characters * 3
	public static final String utf8_decode(byte[] utf8_bytes, int start, int len) {
		// Returns null for a null array. Each decoded char uses at least one byte, so len chars is
		// always enough room. Lead bytes of the form 10xxxxxx or 11110xxx match no branch and are
		// dropped. A lead byte near end still reads its continuation bytes past end, and throws
		// ArrayIndexOutOfBoundsException if they lie outside the array.
		if (utf8_bytes != null) {
			int end = start + len;
			char[] unicode_chars = new char[len];
			int counter = 0;
			char first;
			for (int i=start; i<end; i++) {
				if (((utf8_bytes[i] >> 7) & 0x1) == 0) { // 0b0xxxxxxx, single byte Unicode char
					unicode_chars[counter++] = (char)utf8_bytes[i];
				}
				else if (((utf8_bytes[i] >> 5) & 0x7) == 0x6) { // 0b110xxxxx, double byte Unicode char
					first = (char)utf8_bytes[i];
					// The char cast sign-extends the byte, so masking with 0x1F is required; for
					// 0xC3 0xA9 this gives (0x03 << 6) + 0x29 = 0xE9.
					unicode_chars[counter] = (char)((first & 0x1F) << 6);
					unicode_chars[counter++] += (utf8_bytes[++i] & 0x3F);
				}
				else if (((utf8_bytes[i] >> 4) & 0xF) == 0xE) { // 0b1110xxxx, three byte Unicode char
					first = (char)utf8_bytes[i];
					unicode_chars[counter] = (char)((first & 0xF) << 12);
					unicode_chars[counter] += (char)((utf8_bytes[++i] & 0x3F) << 6);
					unicode_chars[counter++] += (utf8_bytes[++i] & 0x3F);
				}
			}
			return new String(unicode_chars, 0, counter);
		}
		else {
			return null;
		}
	}

	public static final byte[] utf8_encode(String src) {
		if(src != null) {
			int len = src.length();
			char[] chars = src.toCharArray();
			// Every char needs at most three bytes, and the buffer is trimmed to counter
			// afterwards. Surrogate chars take the last branch and are written as three bytes
			// each.
			byte[] bytes = new byte[len * 3];
			int counter = 0;
			for(int i=0; i<len; i++) {
				if(chars[i] < 0x80) { // 0x0000 - 0x007F, single byte Unicode char
					bytes[counter++] = (byte)chars[i];
				}
				else if(chars[i] > 0x7F && chars[i] < 0x800) { // 0x0080 - 0x07FF, double byte Unicode char
					bytes[counter++] = (byte)(0xC0 | chars[i] >> 6);
					bytes[counter++] = (byte)(0x80 | chars[i] & 0x3F);
				}
				else { // 0x0800 - 0xFFFF, three byte Unicode char
					// Example: 0x4E2D becomes 0xE4, 0xB8, 0xAD.
					bytes[counter++] = (byte)(0xE0 | chars[i] >> 12);
					bytes[counter++] = (byte)(0x80 | chars[i] >> 6 & 0x3F);
					bytes[counter++] = (byte)(0x80 | chars[i] & 0x3F);
				}
			}
			byte[] result_bytes = new byte[counter]; 
			System.arraycopy(bytes, 0, result_bytes, 0, counter);
			return result_bytes;
		}
		else {
			return null;
		}
	}

	/**
	 * Loops because read may return fewer bytes than asked. If the stream ends first, the bytes
	 * read so far stay in data and EOFException is thrown.
	 */
	public static final void readFully(byte[] data, int offset, int len, InputStream is) throws IOException {
		int r = 0;
		while(len > 0) {
			if((r = is.read(data, offset, len)) == -1) break;
			offset += r;
			len -= r;
		}
		if(len > 0) {
			throw new EOFException();
		}
	}
	
	public static final void readFully(byte[] data, InputStream is) throws IOException {
		readFully(data, 0, data.length, is);
	}
	
	public static final byte[] read(int len, InputStream is) throws IOException {
		byte[] data = new byte[len];
		readFully(data, is);
		return data;
	}
	
	/**
	 * Big-endian, the byte order DataInputStream uses.
	 */
	public static final int readInt(InputStream is) throws IOException {
		byte[] data = read(4, is);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			return dis.readInt();
		}
		finally {
			dis.close();
		}
	}
	
	/**
	 * Big-endian; data needs room from start through start + 3.
	 */
	public static final void writeInt(int value, byte[] data, int start) {
		data[start++] = (byte)((value >> 24) & 0xFF);
		data[start++] = (byte)((value >> 16) & 0xFF);
		data[start++] = (byte)((value >> 8) & 0xFF);
		data[start++] = (byte)(value & 0xFF);
	}
	
	/**
	 * Big-endian and signed; readUShort below returns the same bits as 0..65535.
	 */
	public static final short readShort(byte[] data, int start) {
		return(short)((data[start++] << 8 & 0xFF00) | (data[start] & 0xFF));
	}
	
	public static final int readUShort(byte[] data, int start) {
		return (data[start++] << 8 & 0xFF00) | (data[start] & 0xFF);
	}
	
	public static final void writeShort(int value, byte[] data, int start) {
		data[start++] = (byte)((value >> 8) & 0xFF);
		data[start] = (byte)(value & 0xFF);
	}
	
	/**
	 * The first byte needs no mask because shifting left by 24 discards its sign-extended bits.
	 */
	public static final int readInt(byte[] data, int start) {
		return ((data[start++] << 24) | (data[start++] << 16 & 0xFF0000) | (data[start++] << 8 & 0xFF00) | (data[start] & 0xFF));
	}
	
	public static final short readShort(InputStream is) throws IOException {
		// Little-endian, unlike readShort(byte[], int): bytes 0x34 then 0x12 give 0x1234. At end
		// of stream read returns -1, so no EOFException is raised.
		return(short)((is.read() & 0xFF) | (is.read() << 8));
	}
	
	/**
	 * Reads until end of stream and closes it. Returns null for a null stream or when any
	 * exception occurs, since exceptions are swallowed.
	 */
	public static final byte[] readAll(InputStream is) {
		byte[] bs = null;
		if(is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				int len;
				byte[] buffer = new byte[1024];
				while((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				baos.flush();
				bs = baos.toByteArray();
			}
			catch(Exception e) {}
			finally {
				if(baos != null) {
					try {
						baos.close();
					}
					catch(IOException ioe) {}
				}
				if(is != null) {
					try {
						is.close();
					
					}
					catch(IOException ioe) {}
				}
			}
		}
		return bs;
	}
	
	public static final int index(String[] ss, String s) {
		// Scans from the end, so with duplicates the last matching index is returned; -1 when
		// absent. Null entries never match.
		for(int i=ss.length - 1; i>=0; i--) {
			if(ss[i] != null && ss[i].equals(s)) {
				return i;
			}
		}
		return -1;
	}

	public static final int index(int[] ss, int s) {
		for(int i=ss.length - 1; i>=0; i--) {
			if(ss[i] == s) {
				return i;
			}
		}
		return -1;
	}

	public static final int index(Object[] ss, Object s) {
	    for(int i=ss.length - 1; i>=0; i--) {
	        if(ss[i] != null && ss[i].equals(s))
	            return i;
	    }
	    return -1;
	}
		
	public static final boolean in(short[] ss, short s) {
		for(int i=ss.length - 1; i>=0; i--) {
			if(s == ss[i]) {
				return true;
			}
		}
		return false;
	}
	
	public static final boolean in(byte[] ss, byte s) {
		for(int i=ss.length - 1; i>=0; i--) {
			if(s == ss[i]) {
				return true;
			}
		}
		return false;
	}
		
	public static final boolean in(int[] ss, int s) {
		for(int i=ss.length - 1; i>=0; i--) {
			if(s == ss[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the first compCount entries are checked, for arrays used as growable buffers.
	 */
	public static final boolean in(int[] ss, int s, int compCount) {
		for(int i=compCount - 1; i>=0; i--) {
			if(s == ss[i]) {
				return true;
			}
		}
		return false;
	}

	public static boolean inRect(int px, int py, int rx, int ry, int rw, int rh) {
		// Half-open: the left and top edges count as inside, the right and bottom edges do not.
		return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
	}
	
	/**
	 * Always allocates a new array one longer; ss must not be null.
	 */
	public static final short[] append(short[] ss, short s) {
		short[] sss = new short[ss.length + 1];
		System.arraycopy(ss, 0, sss, 0, ss.length);
		sss[ss.length] = s;
		return sss;
	}
	
	public static final short[] appendExcludeDuplicate(short[] ss, short s) {
		// A null array becomes a one-element array. If s is already present, the same array
		// instance is returned unchanged.
		if (ss!=null){
		for (int i=0; i<ss.length; i++){
			if (s==ss[i]) return ss;
		}
		short[] sss = new short[ss.length + 1];
		System.arraycopy(ss, 0, sss, 0, ss.length);
		sss[ss.length] = s;
		ss = sss;
		}else {
			ss=new short[1];
			ss[0]=s;}
		return ss;
	}
	
	public static final short[] add(short[] s1, short[] s2) {
		short[] s3 = new short[s1.length + s2.length];
		System.arraycopy(s1, 0, s3, 0, s1.length);
		System.arraycopy(s2, 0, s3, s1.length, s2.length);
		return s3;
	}
	
	
	public static final short[] addExcludeDuplicate(short[] s1, short[] s2) {
		// Returns s1 itself when s2 is null or empty; otherwise s1 must be non-null. Values of s2
		// already in s1 are removed from the copy of s2 before concatenation.
		if (s2==null || s2.length==0) return s1;
		short[] s2Temp = s2; 
		for (int i=0;i<s2.length;i++){
			if (in(s1,s2[i])) s2Temp=delDuplicate(s2Temp,s2[i]);	
		}
		short[] s3 = new short[s1.length + s2Temp.length];
		System.arraycopy(s1, 0, s3, 0, s1.length);
		System.arraycopy(s2Temp, 0, s3, s1.length, s2Temp.length);
		s1=s3;
		return s1;
	}
	
	public static final short[] delDuplicate(short[] ss, short s) {
		short[] ssTemp ;
		// ss is replaced inside the loop by a copy one shorter with the matched element cut out.
		for (int i=0; i<ss.length; i++){
			if (s==ss[i]) {
				// Removing the only element yields an empty array, not null.
				if (1 == ss.length){
					ss = new short[] {};
					return ss;
				}
				ssTemp = new short[ss.length-1];
				if (0==i){
					System.arraycopy(ss, i+1, ssTemp, i, ssTemp.length);
				}else {
					System.arraycopy(ss, 0, ssTemp, 0, i);
					// When the match is the last element there is nothing after it to copy.
					if (i!=ssTemp.length)
						System.arraycopy(ss, i+1, ssTemp, i, ssTemp.length-i);
				}
				ss = ssTemp;
			}
				
		}
		return ss;
	}
	
	/**
	 * Truncates or zero-pads: resizing {1, 2, 3} to 5 gives {1, 2, 3, 0, 0}, and to 2 gives {1,
	 * 2}.
	 */
	public static final int[] resize(int[] src, int capacity) {
		int[] tmp = new int[capacity];
		System.arraycopy(src, 0, tmp, 0, Math.min(capacity, src.length));
		return tmp;
	}
	
	public static final byte[] resize(byte[] src, int capacity) {
		byte[] tmp = new byte[capacity];
		System.arraycopy(src, 0, tmp, 0, Math.min(capacity, src.length));
		return tmp;
	}

	/**
	 * Splitting "a,,b" on "," gives {"a", "", "b"}, or {"a", "b"} when removeEmpty is set.
	 * removeEmpty also drops pieces that are only whitespace. Text after the last separator, even
	 * empty, is the final piece.
	 */
	public static final String[] split(String str, String sep, boolean removeEmpty) {
		Vector v = new Vector();
		int i, j = 0, n = sep.length(); 
		for(;;) {
			i = str.indexOf(sep, j);
			if(i == -1) {
				if(j <= str.length()) {
					String temp = str.substring(j);
					if(!removeEmpty || temp.trim().length() > 0) {
						v.addElement(temp);
					}
				}
				break;
			}
			String temp = str.substring(j, i);
			if(!removeEmpty || temp.trim().length() > 0) {
				v.addElement(temp);
			}
			j = i + n;
		}
		String[] r = new String[v.size()];
		for(i = 0; i < r.length; i++) r[i] = (String)v.elementAt(i);
		v.removeAllElements();
		return r;
	}
	
	public static final int nextInt() {
		return _rand.nextInt();
	}
	
	public static final int nextInt(int max) {
		// max must be nonzero, or the modulus throws ArithmeticException.
		return Math.abs(_rand.nextInt()) % max;
	}
	
	public static final int nextInt(int min, int max) {
		// Result lies in min up to but not including max.
		return nextInt(max - min) + min;
	}
	
	public static final String readUtf16be8(DataInputStream in) throws IOException {
		// Length prefix is one unsigned byte counting chars, each read as two big-endian bytes.
		int len = in.readUnsignedByte();
		StringBuffer sb = new StringBuffer(len);
		while(len-- > 0) {
			sb.append(in.readChar());
		}
		return sb.toString();
	}
	
	public static final String readUtf16be16(DataInputStream in) throws IOException {
		// Same layout as readUtf16be8 with a two-byte length prefix.
		int len = in.readUnsignedShort();
		StringBuffer sb = new StringBuffer(len);
		while(len-- > 0) {
			sb.append(in.readChar());
		}
		return sb.toString();
	}
	
	public static final int readUint24(DataInputStream in) throws IOException {
		// Three bytes, little-endian, unsigned.
		return ((in.readByte() & 0xFF)) | ((in.readByte() & 0xFF) << 8) | ((in.readByte() & 0xFF) << 16);
	}

	/**
	 * Formats t divided by 10^j. For t = 1205 and j = 2, k = 100 gives "12.", one padding zero,
	 * then "5", so "12.05". 1250 gives "12.50", and 1200 gives "12" with no fraction.
	 */
	public static final String int2String(int t, int j) {
		String temp="";
		int k=1;
		if (j>0){
			for (;j>0;j--){
				k=k*10;
			}
		}
		if (t < 0)
			temp="-";
		int temp_y=Math.abs(t);
		if (temp_y%k!=0) {
			temp += temp_y/k;
			temp+=".";	
			temp_y=temp_y-k*(temp_y/k);
			for (int temp_k=k/10;temp_y/temp_k==0;temp_k=temp_k/10){
				temp+="0";
			}
			temp +=(temp_y%k);
		}else
			temp += temp_y/k;	
		return temp;
		
	}
	/**
	 * Parses a decimal string into hundredths, cutting off digits past the second decimal.
	 * "12.345" gives 34 + 1200 = 1234; "-0.5" gives -50; ".5" gives 50. An empty string throws at
	 * charAt(0).
	 */
	public static final int StringToInt(String DataX) {
		int isnegative=0;
		int value=0;
		if('-' == DataX.charAt(0)){
			isnegative=1;
			DataX = DataX.substring(1, DataX.length());
		}
		int pos = DataX.indexOf(".");
		short len_dataX = (short)DataX.length();
		if (-1 == pos ){//整数 
			value = Integer.parseInt(DataX)*100;
		}else{	
			if( pos < len_dataX - 1){
				String temp =  DataX.substring(pos+1, len_dataX);
				if( temp.length() >= 2) value = Integer.parseInt(temp.substring(0, 2));
				else value = Integer.parseInt(temp)*10;
			}
			if(pos > 0 ) value += Integer.parseInt(DataX.substring(0,pos))*100;
		}
		if ( 1 == isnegative) value=value*(-1);
		return value;
	}

	/**
	 * Formats hundredths with comma grouping. 123456789 gives x = 1234567, y = 89; the leading
	 * group "1" then ",234,567" yields "1,234,567.89".
	 */
	public static final String int2float(int i) {
		StringBuffer sb = new StringBuffer();
		if(i < 0) {
			sb.append('-');
			i = -i;
		}
		int x = i / 100; 
		int y = i % 100;
		String s = String.valueOf(x);
		int j = s.length() % 3;
		if(j != 0) sb.append(s.substring(0, j));
		for(int k=j; k<s.length(); k+=3) {
			// When the digit count is a multiple of three, no comma goes before the first group.
			if(j == 0 && k <= j) {
			}
			else {
				sb.append(',');
			}
			sb.append(s.substring(k, k + 3));
		}
		sb.append('.');
		// Pads the cents so 5 prints as ".05".
		if(y < 10) sb.append('0');
		sb.append(y);
		return sb.toString();
	}
	
	public static String[] wrapString(String str, int wrapWidth, Font _font) {
		return wrapString(str, wrapWidth, _font, 715827882);
	}
	
	public static String[] wrapString(String str, int wrapWidth, Font _font, int maxLines) {
		int len = str.length();
		if(len == 0) {
			return new String[0];
		}
		int w = 0;
		int cw = 0;
		short index = 0;
		int lineId = 1;
		// lines holds start and end offsets in pairs, so the line limit becomes a bound on lineId.
		// Once reached, the last line takes all remaining text unwrapped.
		maxLines = (maxLines - 1) * 2;
		char[] chars = str.toCharArray();
		short[] lines = new short[len * 2 + 2];
		lines[0] = 0;
		while(index < len) {
			// A newline ends the line before it, and the next line starts after it.
			if('\n' == chars[index]) {
				lines[lineId++] = index;
				lines[lineId++] = (short)(index + 1);
				w = 0;
			}
			else if ((cw = _font.charWidth(chars[index])) + w > wrapWidth) {
				lines[lineId++] = index;
				lines[lineId++] = index;
				w = cw;
			}
			else {
				w += cw;
			}
			index++;
			if(lineId >= maxLines) {
				break;
			}
		}
		// Text ending in a newline leaves an empty start at len, which is dropped. Otherwise the
		// last line is closed at len. "ab\ncd" gives lines {0, 2, 3, 5}, so "ab" and "cd".
		if(lines[lineId - 1] == len) {
			lineId--;
		}
		else {
			lines[lineId++] = (short)len;
		}
		String[] wrapedString = new String[lineId / 2];
		for(int k=wrapedString.length - 1; k>=0; k--) {
			wrapedString[k] = new String(chars, lines[k << 1], lines[(k << 1) + 1] - lines[k << 1]);
		}
		return wrapedString;
	}
	
	/**
	 * Built on the first update_crc call and reused afterwards.
	 */
	private static long[] crc_table = null;
	
	private static final void make_crc_table() {
		crc_table = new long[256];
		for(int n=0; n<256; n++){
			long c = n;
			for(int k=0; k<8; k++) {
				if((1L & c) != 0) { // (c & 1)
					// 0xEDB88320 is the reflected CRC-32 polynomial used by zlib and PNG.
					c = 0xEDB88320L ^ (c >> 1);
				}
				else {
					c = c >> 1;
				}
			}
			crc_table[n] = c;
		}
	}
	
	private static long update_crc(long crc, byte[] buf, int start, int len) {
		long c = crc;
	
		if (crc_table == null) {
			make_crc_table();
		}
		for(int n = start, end = start + len; n < end; n++) {
			// The byte is sign-extended by the xor, but the 0xff mask keeps the table index within
			// 0..255.
			c = crc_table[(int)((c ^ buf[n]) & 0xff)] ^ (c >> 8);
		}
		return c;
	}
	
	public static final byte[] crc32(byte[] buf, int start, int len) {
		// Starts from all ones and inverts at the end, as standard CRC-32 does. The result is
		// returned as four big-endian bytes; (3 - i) << 3 shifts by 24, 16, 8 and 0.
		long crc = update_crc(0xffffffffL, buf, start, len) ^ 0xffffffffL;
		byte[] crc32 = new byte[4];
		for(int i=0; i<4; i++) {
			crc32[i] = (byte)((crc >> (3 - i << 3)) & 0xff);
		}
		return crc32;
	}
	
	/**
	 * div is expected to be a power of ten. Trailing zeros are not printed: 1205/100 gives
	 * "12.05", while 1250/100 gives "12.5".
	 */
	public static String reprFloat(long m, int div) {
		StringBuffer sb = new StringBuffer();
		if(m < 0) {
			sb.append('-');
			m = -m;
		}
		long p = m / div;
		long s = m % div;
		sb.append(p);
		if(s != 0) {
			sb.append('.');
			while(s != 0L) {
				sb.append(s / (div /= 10));
				s %= div;
			}
		}
		return sb.toString();
	}
	
	public static String reprMarkup(long value, long base) {
		// Percent change scaled by 1000, then rounded on the last digit to hundredths. For value
		// 1234 and base 1000: 23400, then 2340, printed "23.4%". Negative changes have a remainder
		// of at most zero, so they are cut toward zero. A base of zero throws ArithmeticException.
		long temp = ((value - base) * 100000) / base;
		if(temp % 10L >= 5){
			temp = temp / 10 +1 ;
		}else{
			temp = temp / 10;
		}
		return reprFloat(temp, 100) + "%";
	}
	
	public static final int[] calculateMaxandMin( int[] data){
		int[] MaxandMin = new int[2];
		// Result is {max, min}; an empty array gives {MIN_VALUE, MAX_VALUE}.
		if ( data.length == 0){
			MaxandMin[0]=Integer.MIN_VALUE;
			MaxandMin[1]=Integer.MAX_VALUE;
			return MaxandMin;
		}
		int max = Integer.MIN_VALUE;
		int min = Integer.MAX_VALUE; 
		for ( int i = 0; i < data.length; i++){
			if ( data[i] > max )
				max = data[i];
			if ( data[i] < min )
				min = data[i];
		}
		MaxandMin[0]=max;
		MaxandMin[1]=min;
		return MaxandMin;
	}
	
	public static void writelog(String logstr){
	}
	
	/**
	 * Sorts pData[left..right] ascending in place with a middle-value pivot. Every swap is
	 * mirrored in sort_done, so sort_done ends up holding its entries reordered the same way. Both
	 * arrays need at least right + 1 entries.
	 */
	public static short[] sortshort(short[] pData , short[] sort_done, int left, int right) {
		int i = left, j = right;
		int iTemp;
		int middle = pData[(left + right) / 2];
		do {
			while ((pData[i] < middle) && (i < right))
				i++; 
			while ((pData[j] > middle) && (j > left))
				j--;
			if (i <= j) {
				iTemp = pData[i]; 
				pData[i] = pData[j]; 
				pData[j] = (short)iTemp;  
				iTemp = sort_done[i];   
				sort_done[i] = sort_done[j];
				sort_done[j] = (short)iTemp;
				i++; 
				j--;  
			} 
		} while (i <= j); 
		if (left < j)
			sortshort(pData,sort_done, left, j); 
		if (right > i)
			sortshort(pData,sort_done, i, right);
		return sort_done;
	}
	
	/**
	 * int version of sortshort with the same mirrored swaps.
	 */
	public static int[] sort(int[] pData , int[] sort_done, int left, int right) {
		int i = left, j = right;
		int iTemp;
		int middle = pData[(left + right) / 2];
		do {
			while ((pData[i] < middle) && (i < right))
				i++; 
			while ((pData[j] > middle) && (j > left))
				j--;
			if (i <= j) {
				iTemp = pData[i]; 
				pData[i] = pData[j]; 
				pData[j] = iTemp;  
				iTemp = sort_done[i];   
				sort_done[i] = sort_done[j];
				sort_done[j] = iTemp;
				i++; 
				j--;  
			} 
		} while (i <= j); 
		if (left < j)
			sort(pData,sort_done, left, j); 
		if (right > i)
			sort(pData,sort_done, i, right);
		return sort_done;
	}
	
	/**
	 * Big-endian: 0x01000001 gives {1, 0, 0, 1}.
	 */
	public static byte[] int2byte(int res) { 
		byte[] targets = new byte[4]; 
		targets[3] = (byte) (res & 0xff);// 最低位 
		targets[2] = (byte) ((res >> 8) & 0xff);// 次低位 
		targets[1] = (byte) ((res >> 16) & 0xff);// 次高位 
		targets[0] = (byte) (res >>> 24);// 最高位,无符号右移。 
		return targets; 
	}
	/** 
     * 将byte数组转成int   
     *  
     */ 
	public static int byte2int(byte[] res) { 
		// Shifting left by 24 then unsigned right by 8 places res[1] in bits 16 to 23 without sign
		// extension.
		int targets = res[3] & 0xff | ((res[2] << 8) & 0xff00)// | 表示按位或 
				| ((res[1] << 24) >>> 8) | (res[0] << 24);  
		return targets; 
		
	}
	
	/**
	 * The top byte of sid picks the market; unknown values return "".
	 */
	public static String getMarketBySid(int sid){
		byte[] targets = int2byte(sid);
		int[] rets = new int[4];  
		for(int i = 0; i < 4; i++){
			// Turns signed bytes into 0..255.
			if(targets[i] < 0){
				rets[i] += (targets[i]+256);
			}else{
				rets[i] = targets[i];
			}
		}
		String market = "";
		switch(rets[0]){
			case 0:	market = "SH";	break;
			case 1: market = "SZ";	break;
			case 2: market = "IF";	break;
			case 3: market = "OF";	break;
			default: break;
		}
		return market;
	}
	
	public static String getCodeBySid(int sid){
		byte[] targets = int2byte(sid);
		int[] rets = new int[4];  
		for(int i = 0; i < 4; i++){
			if(targets[i] < 0){
				rets[i] += (targets[i]+256);
			}else{
				rets[i] = targets[i];
			}
		}

		// The low 24 bits form the code number. Two reserved values map to fixed strings, and
		// shorter results are zero-padded to six chars: sid 0x01000001 gives "000001".
		int temp = (rets[1]<<16) + (rets[2] <<8) + rets[3];
		String code = "";
		if(0x00FFFFFF == temp){
			code = "XXXXXX";
		}else if(0x00FFFFFE == temp){
			code = "FFFFFF";
		}else if(2 == rets[0]){
			code = "IF";
			code += new Integer(temp).toString();
		}else{
			code = new Integer(temp).toString();
		}
		
		if(code.length()<6){
			String tempStr = "000000";
			code = tempStr.substring(0,6-code.length()) + code;
		}
		return code;
	}
	
	/**
	 * Inverse of getMarketBySid and getCodeBySid. An unrecognised market leaves the top byte 0,
	 * which is the same as "SH". For "IF" the first two chars of code are skipped before parsing.
	 * Non-digit codes throw NumberFormatException.
	 */
	public static int getSidByMarketAndCode(String market, String code){
		byte[] targets = new byte[4]; 
		for(int i = 0; i < 4; i++){
			targets[i] = 0;
		}
		if("SH".equals(market)){
			targets[0] = 0x0;
		}else if("SZ".equals(market)){
			targets[0] = 0x1;
		}else if("IF".equals(market)){
			targets[0] = 0x2;
		}else if("OF".equals(market)){
			targets[0] = 0x3;
		}
		
		int codeNum;
		if("XXXXXX".equals(code)){
			codeNum = 0x00FFFFFF;
		}else if("FFFFFF".equals(code)){
			codeNum = 0x00FFFFFE;
		}else if("IF".equals(market)){
			codeNum = Integer.parseInt(code.substring(2)); 
		}else{	
			codeNum = Integer.parseInt(code);
		}
		// Splits codeNum into three bytes. For 600000: hig = 9, low = 10176, targets[2] = 39, and
		// targets[3] = 192, stored as byte 0xC0, which byte2int masks back to 0x000927C0.
		byte hig = (byte)(codeNum>>16);
		short low = (short)(codeNum-hig*65536);
		targets[1] = hig;	
		targets[2] = (byte)(low>>8);
		targets[3] = (byte)(low-targets[2]*256);
		return byte2int(targets);
	}

	public static final boolean useChineseInAxisYTitle() {
		return true;
	}
	
	/**
	 * Hours are not capped: 3725 gives "01:02:05".
	 */
	public static String seconds2TimeStr(int seconds) {
		int s  = seconds % 60;
		int minutes = (seconds-s) / 60;
		int m  = minutes % 60;
		int h = (minutes-m) / 60;
		
		String time = "";
		time += h<10 ? ("0" + h) : h;
		time += ":";
		time += m<10 ? ("0" + m) : m;
		time += ":";
		time += s<10 ? ("0" + s) : s;
		
		return time;
	}

	public static void logout() {
	}
	
	/**
	 * Set by the reply to msgUNICOMGetOrder and read when the SMS result arrives, so it holds
	 * whatever order id was stored last.
	 */
	private static String unicomOrder = "";
	
	/**
	 * Rows are billing code, product label, and the whole amount that getUnicomCode matches.
	 */
	static String[][] unicomCode = {
		{"130503000847","10个钻石","1"},
		{"130503000848","20个钻石","2"},
		{"130503000849","30个钻石","3"},
		{"130503000850","50个钻石","5"},
		{"130503000851","60个钻石","6"},
		{"130503000852","80个钻石","8"},
		{"130503000853","90个钻石","9"},
		{"130503000854","100个钻石","10"},
		{"130503000855",	"110个钻石","11"},
		{"130503000856",	"130个钻石","13"},
		{"130503000857",	"150个钻石","15"},
	};
	
	public static String[] getUnicomCode(float money){
		
		// money is truncated before matching, so 10.9 matches the row for "10". Returns null when
		// no row matches.
		for (int i=0;i<unicomCode.length;i++){
			if(unicomCode[i][2].equals(String.valueOf((int)money)))
				return unicomCode[i];	
		}
		return null;
	}

	/**
	 * Written by the reply in msgUNICOMSupplem and read when the posted toast runs, not when it is
	 * posted.
	 */
	static String msg ="";
	
	private static SupplementListener supplementListner = new SupplementListener() {
		
		@Override
		public void callBackmsg() {
			// Posting to the main looper lets callBackmsg be called from any thread while the
			// toast is still shown on the UI thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MIDlet.activity, msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	};
	
	// payment channel built into this version
	private static final int sdkMode = 1;
	
	public static void pay(final float money) {
		
		switch (sdkMode) {
		case 1:// UC
			// 封装支付信息
			PaymentInfo paymentInfo = new PaymentInfo();
			paymentInfo.setRoleId(MainGame.getInstance().role.msid);
			paymentInfo.setRoleName(MainGame.getInstance().role.name);
			paymentInfo.setGrade(String.valueOf(MainGame.getInstance().role.dengji));
			paymentInfo.setCustomInfo(MainGame.getInstance().role.msid); // 透传信息
																				// 用户信息和充值信息
			paymentInfo.setServerId(1817);
			// The server id passed just above is a fixed value; role fields come from the current
			// MainGame instance.
			paymentInfo.setAmount(money);
			paymentInfo.setAllowContinuousPay(false);

			try {
				UCGameSDK.defaultSDK().pay(MIDlet.activity, paymentInfo,
						new UCCallbackListener<OrderInfo>() {
							@Override
							public void callback(int statudcode,
									OrderInfo orderInfo) {
								String texts = "";
								// Codes other than 0, -10 and -500 are ignored.
								switch (statudcode) {
								case 0:
									if (null != orderInfo) {
										String txt = "" + orderInfo.getOrderAmount() + "," + orderInfo.getOrderId()
												+ "," + orderInfo.getPayWay();
										Log.d("UCGameSDK", "UCGameSDK调用支付下订单成功。支付回调信息＝" + txt);
									}
									break;
								case -10:
									texts += "UCGameSDK调用支付接口失败，未初始化\n";
									Log.e("UCGameSDK", texts);
									break;
								case -500:
									texts += "UCGameSDK支付界面退出\n";
									Log.e("UCGameSDK", texts);
									break;
								}

							}
						});
			} catch (Exception e) {
				Log.e("UCGameSDK", "UCGameSDK支付接口调用异常", e);
			}
			break;
		case 2:
			try {
				String productName = "钻石";
				// The extra info is the role id plus the clock in milliseconds modulo 1000000.
				String extInfo = "" + MainGame.getInstance().role.msid + "|"
						+ System.currentTimeMillis() % 1000000L;

				Dorrevik.getInstance().openPaymentDialog(MIDlet.activity, money,
						productName, extInfo, new CallbackListener() {

							@Override
							public void onPaymentError(DorrevikError error,
									String orderNo) {
								// 付款错误回调
								int errorCode = error.getErrorCode();
								String errorMsg = error.getErrorMessage();
								Util.alert(MIDlet.activity, "onPaymentError:"
										+ errorCode + "|" + errorMsg
										+ "\n orderNo:" + orderNo);
							}

							@Override
							public void onPaymentSuccess(String orderNo) {
								Util.alert(MIDlet.activity,
										"payment success! \n orderNo:"
												+ orderNo);
							}

							@Override
							public void onError(Error error) {
								// 支付过程错误
								Util.alert(MIDlet.activity,
										"onError:" + error.getMessage());
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
				Util.alert(MIDlet.activity, "onError:" + e.getMessage());
			}

			break;
		case 4:
			PopupPayForCMCC pay = new PopupPayForCMCC(money);
			MainMIDlet.mainCanvas.loadPopup(pay);
			break;
		case 6:// D宝
	        DPayManager.startRechargeActivityForResult(MIDlet.activity, 12);
			break;
		case 7:// xiaomi
			MiBuyInfoOnline miBuyInfoOnline = new MiBuyInfoOnline();
			miBuyInfoOnline.setCpOrderId(UUID.randomUUID().toString());
			miBuyInfoOnline.setCpUserInfo(MainGame.getInstance().role.msid);
			miBuyInfoOnline.setMiBi((int) money);
				try {
					// The activity is cast to LanlaNiaActivity to act as the result listener. A
					// failed cast is caught and printed like any other exception.
					MiCommplatform.getInstance().miUniPayOnline(MIDlet.activity, miBuyInfoOnline,
							(LanlaNiaActivity) MIDlet.activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		case 5:// unicom
			MultiModePay.getInstance().setEnableSend(true);
			MultiModePay.getInstance().setSupportOtherPay(false);
			// The server order request goes out first, so its reply can fill unicomOrder before
			// the SMS result arrives.
			msgUNICOMGetOrder((int) money);
			String[] codeInfo = getUnicomCode(money);
			if (codeInfo == null) {
				Toast.makeText(MIDlet.activity, "无此计费代码", Toast.LENGTH_LONG)
						.show();
				return;
			}
			MultiModePay.getInstance().sms(MIDlet.activity, "示例公司", "4000000",
					"英雄无敌", "购买" + codeInfo[1], "" + money, codeInfo[0],
					new MultiModePay.SMSCallBack() {

						@Override
						public void ButtonCLick(int flag) {
						}

						@Override
						public void SmsResult(int payResult, String desc) {
							// Only result 1 reports the payment to the server; result 3 shows the
							// same success toast without reporting.
							if (payResult == 1) {
								Toast.makeText(MIDlet.activity, "支付成功",
										Toast.LENGTH_LONG).show();
								msgUNICOMSupplem(unicomOrder, (int)money);
							} else if (payResult == 2) {
								Toast.makeText(MIDlet.activity, "支付失败",
										Toast.LENGTH_LONG).show();
							} else if (payResult == 3) {
								Toast.makeText(MIDlet.activity, "支付成功",
										Toast.LENGTH_LONG).show();
							} else if (payResult == 4) {
								Toast.makeText(MIDlet.activity, "取消支付",
										Toast.LENGTH_LONG).show();
							}
							  MultiModePay.getInstance().DismissProgressDialog();
						}
					});
			break;
		case 8:
			Bundle bundle = new Bundle();
			bundle.putString("appKey", "YOUR_APP_KEY");
			bundle.putString("exorderno", UUID.randomUUID().toString());
			bundle.putString("gameRegion", null);
			bundle.putString("gameRole", MainGame.getInstance().role.msid);
			bundle.putString("gameServer", null);
			bundle.putInt("gameType", 1);
			bundle.putString("guid", LanlaNiaActivity.guid);
			bundle.putString("notifyUrl", null);
			bundle.putString("gameName", "英雄无敌");
			// The cast binds before the multiply, so 6.5 becomes 600.
			bundle.putInt("fixedValue", (int) money * 100);
			Passport.payMoney(MIDlet.activity, bundle);
			break;
		}
	}


	
	private static void msgUNICOMGetOrder(int money){
		// The JSON is built by string concatenation with the amount and the role id quoted.
		String params = "{\"pay\":{\"order\":\""+money+"\"},"+
		"\"msid\":\""+ MainGame.getInstance().role.msid+"\"}";
		ICanvas.sendCmd(params, new CallbackJson() {
			
			@Override
			public void callback(JSONObject jsonObject) {
				MainCanvas.Fun_SendMsg.dataParser(jsonObject);
				try {
					JSONObject cz = null,order = null;
					cz = jsonObject.isNull("pay")?null:jsonObject.getJSONObject("pay");
					order = cz.isNull("order")?null:cz.getJSONObject("order");
					
					int flag = order.getInt("flag");
					// Only flag 1 stores the returned order id; any other flag leaves unicomOrder
					// unchanged. Only JSONException is caught here.
					if(flag==1){
						unicomOrder = order.getString("order_id");
					}else if(flag ==0){
						
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			
			}
		});
		
	}
	
	private static void msgUNICOMSupplem(String order,int money){
		// Sends the stored order id and amount back to the server after a successful SMS payment.
		String params = "{\"pay\":{"+
				"\"cz\":{\"order_id\":\""+ order+"\",\"money\":\""+money+"\"}},"+
				"\"msid\":\""+MainGame.getInstance().role.msid+"\""+
				"}";	
		ICanvas.sendCmd(params, new CallbackJson() {
			
			@Override
			public void callback(JSONObject jsonObject) {
					MainCanvas.Fun_SendMsg.dataParser(jsonObject);
					try {
						JSONObject cz = null,rltObj = null;
						cz = jsonObject.isNull("pay")?null:jsonObject.getJSONObject("pay");
						rltObj = cz.isNull("cz")?null:cz.getJSONObject("cz");
						
						int flag = rltObj.getInt("flag");
						if(flag==1){
							
						}else if(flag ==0){
							
						}
						// The reply message is shown whatever the flag value.
						Utils.msg = rltObj.getString("msg");
						Utils.supplementListner.callBackmsg();
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		});
		
	}
	
	static interface SupplementListener{
		public void callBackmsg();
	}
	public static void ucSdkEnterUserCenter() {
		try {
			// Opens the UC user center; the callback takes no action for any status code.
			UCGameSDK.defaultSDK().enterUserCenter(MIDlet.activity,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String data) {
							switch (statuscode) {
							case 0:
								String s = "个人中心退出code=" + statuscode;

								break;
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
