/*
 * Draws a player disc. onDraw paints a grey ring, a red arc from the top for progress, and inside
 * the ring the cover rotated by the current angle. start posts a tick every 50 ms on the view's
 * handler, and each tick turns the cover and counts toward the once-a-second progress step. stop
 * removes the pending tick so the chain ends.
 */
package com.music.freesong.mp3playerdownload.playerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round cover that turns while started, ringed by an arc showing progress of max. While started,
 * the progress also goes up by one each second.
 */
public class MusicPlayerView extends View {

	/**
	 * 1000 / 50 gives 20 ticks a second, so the cover turns 20 degrees per second and needs 18
	 * seconds for a full turn.
	 */
	static final int TICK_MS = 50;

	Drawable cover;
	/**
	 * ticks is reset by neither start nor stop, so a partly counted second carries over to the
	 * next start.
	 */
	int progress, max = 100, ticks;
	float rotate;
	boolean rotating;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Path circle = new Path();
	final RectF ring = new RectF();

	final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!rotating)
				return;
			updateCoverRotate();
			// Every 20th tick adds one to progress, and progress never goes past max.
			if (++ticks % (1000 / TICK_MS) == 0 && progress < max)
				progress++;
			postDelayed(this, TICK_MS);
		}
	};

	public MusicPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setCoverDrawable(int resId) {
		setCoverDrawable(getResources().getDrawable(resId));
	}

	public void setCoverDrawable(Drawable drawable) {
		cover = drawable;
		invalidate();
	}

	public void start() {
		// The guard keeps a second start from posting another tick chain, which would double the
		// speed.
		if (!rotating) {
			rotating = true;
			postDelayed(tick, TICK_MS);
		}
	}

	public void stop() {
		rotating = false;
		removeCallbacks(tick);
	}

	/** Turns the cover one step. */
	public void updateCoverRotate() {
		rotate = (rotate + 1) % 360;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// For a 200 by 200 view: cx = cy = 100, stroke = 10, r = 90. The stroke is centred on
		// radius 90, so its outer edge at 95 stays inside the view.
		float stroke = Math.min(cx, cy) / 10, r = Math.min(cx, cy) - stroke;
		paint.setStrokeWidth(stroke);
		ring.set(cx - r, cy - r, cx + r, cy + r);
		paint.setColor(Color.LTGRAY);
		canvas.drawOval(ring, paint);
		paint.setColor(Color.RED);
		// The arc starts at -90 degrees, which is the top, and sweeps clockwise. Progress 25 of
		// 100 gives 90 degrees, and max 0 draws no arc.
		canvas.drawArc(ring, -90, max > 0 ? 360f * progress / max : 0, false, paint);
		if (cover != null) {
			circle.reset();
			// The clip radius r - stroke, 80 in the example above, keeps the cover inside the
			// ring's inner edge.
			circle.addCircle(cx, cy, r - stroke, Path.Direction.CW);
			// save and restore confine the clip and the rotation to the cover, so the next frame's
			// ring is drawn unrotated.
			canvas.save();
			canvas.clipPath(circle);
			canvas.rotate(rotate, cx, cy);
			// The bounds are the square of radius r, larger than the clip circle, so the cover's
			// corners are cut away by the clip.
			cover.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
			cover.draw(canvas);
			canvas.restore();
		}
	}
}
