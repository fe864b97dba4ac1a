package Sdk.animation;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * A frame animation read from a .mdl model through MIDlet.getAssetsIs, in the same way Clip reads
 * its clips. The model (big-endian, DataInputStream) is:
 *
 * <pre>
 * int    (skipped, as in Clip and Equip)
 * int    version
 * short  clip count, then that many UTF paths of clip files (each read by new Clip(path))
 * short  frame count, then that many frames (Frame.loadFrameData)
 * short  action count, then for each action:
 *        short step count, then that many steps: short frame index, byte ticks
 * </pre>
 *
 * In a frame, clip entry j draws rectangle clipIndexs[j] (0-255) of clip file
 * clipFileIndexs[j] with transform clipTransforms[j], its top-left corner at
 * (clipXs[j], clipYs[j]) from the point given to show. A step shows its frame for "ticks" calls
 * of show (at least one). A model that cannot be read has no actions: show then reports the end
 * at once, so the game goes on without the animation.
 */
public class Animation {

	/**
	 * Told once each time the running action reaches its end.
	 */
	public interface CallBackListener {
		void listener();
	}

	private Clip[] clips;
	private Frame[] frames;
	private short[][] actionFrames;
	private byte[][] actionTicks;

	private int action;
	private int startStep;
	private int step;
	private int tick;
	private CallBackListener listener;

	public Animation(String mdlPath) {
		InputStream is = MIDlet.getAssetsIs(mdlPath);
		if (is != null) {
			DataInputStream dis = new DataInputStream(is);
			try {
				loadAnimationData(dis);
			} catch (Exception e) {
				e.printStackTrace();
				// Dropping the actions makes show end at once; clips and frames read before the
				// failure stay.
				actionFrames = null;
				actionTicks = null;
			}
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
		// A new animation plays action 0 from step 0 without a setAction call.
		setAction(0, 0);
	}

	private void loadAnimationData(DataInputStream dis) throws Exception {
		dis.readInt();
		dis.readInt(); // version
		short clipCount = dis.readShort();
		clips = new Clip[clipCount];
		for (int i = 0; i < clipCount; i++) {
			clips[i] = new Clip(dis.readUTF());
		}
		short frameCount = dis.readShort();
		frames = new Frame[frameCount];
		for (int i = 0; i < frameCount; i++) {
			frames[i] = new Frame();
			frames[i].loadFrameData(dis);
		}
		short actionCount = dis.readShort();
		short[][] stepFrames = new short[actionCount][];
		byte[][] stepTicks = new byte[actionCount][];
		for (int i = 0; i < actionCount; i++) {
			short stepCount = dis.readShort();
			stepFrames[i] = new short[stepCount];
			stepTicks[i] = new byte[stepCount];
			for (int j = 0; j < stepCount; j++) {
				stepFrames[i][j] = dis.readShort();
				stepTicks[i][j] = dis.readByte();
			}
		}
		actionFrames = stepFrames;
		actionTicks = stepTicks;
	}

	/**
	 * Starts action from its step startStep; after its last step the action starts over from
	 * there the next time it is shown.
	 */
	public void setAction(int action, int startStep) {
		this.action = action;
		this.startStep = startStep;
		this.step = startStep;
		this.tick = 0;
	}

	public void setListener(CallBackListener listener) {
		this.listener = listener;
	}

	/**
	 * Draws the current frame of the action around (x, y) and moves on by one tick. Returns true
	 * when this call ended the action (its last frame was drawn, or there is nothing to draw);
	 * the listener is then called and the action is rewound for the next run.
	 */
	public boolean show(Graphics g, int x, int y) {
		// Any action or step out of range, including a model that failed to load, draws nothing
		// and ends on this call.
		if (actionFrames == null || action < 0 || action >= actionFrames.length
				|| step < 0 || step >= actionFrames[action].length) {
			// The rewind comes before end() so that a setAction made by the listener is not
			// overwritten.
			step = startStep;
			tick = 0;
			end();
			return true;
		}
		short frameIndex = actionFrames[action][step];
		// A frame index outside the table draws nothing, but the step still counts its ticks.
		if (frameIndex >= 0 && frameIndex < frames.length) {
			drawFrame(g, frames[frameIndex], x, y);
		}
		tick++;
		// tick is at least 1 here, so ticks of 0 or below still hold the frame for one call.
		// Example: ticks 3 draws the frame on three calls, then the step advances.
		if (tick >= actionTicks[action][step]) {
			tick = 0;
			step++;
			if (step >= actionFrames[action].length) {
				// The rewind comes before end() for the same reason as above: a setAction from the
				// listener must stick.
				step = startStep;
				end();
				return true;
			}
		}
		return false;
	}

	private void end() {
		// Read once, so a listener that calls setListener during the call does not change who is
		// told this time.
		CallBackListener l = listener;
		if (l != null) {
			l.listener();
		}
	}

	private void drawFrame(Graphics g, Frame frame, int x, int y) {
		for (int j = 0; j < frame.clipIndexs.length; j++) {
			int c = frame.clipFileIndexs[j];
			if (c < 0 || c >= clips.length) {
				continue;
			}
			Clip clip = clips[c];
			// The mask keeps the index in 0-255. Example: a stored byte of -1 becomes 255.
			short clipIndex = (short) (frame.clipIndexs[j] & 0xff);
			if (clip.png == null || clip.clipData == null || clipIndex >= clip.clipData.length) {
				continue;
			}
			// Only the low three bits of the transform are passed, so it is always 0-7.
			clip.show(g, clipIndex, (byte) (frame.clipTransforms[j] & 7),
					(short) (x + frame.clipXs[j]), (short) (y + frame.clipYs[j]), false);
		}
	}

	/**
	 * Frees the sprite sheets; the animation draws nothing afterwards.
	 */
	public void clearAnimation() {
		if (clips != null) {
			for (int i = 0; i < clips.length; i++) {
				if (clips[i] != null && clips[i].png != null) {
					Image.clear(clips[i].png.img);
					clips[i].png = null;
				}
			}
		}
		clips = null;
		// After this, show finds no actions and reports the end on every call.
		frames = null;
		actionFrames = null;
		actionTicks = null;
	}
}
