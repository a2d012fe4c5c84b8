/*
 * Draws a progress bar of caps, middle, frame, marker and finish flag cut from one texture, all
 * scaled to the bar height. tick and advance move the target progress by two step sizes that
 * setSteps derives from two counts; updateMarker grows the marker toward that target each frame,
 * and draw shows the finish flag once the marker reaches it at full progress.
 */
package app.level;

import com.raldavik.mkenin.runner.RunnerGame;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class StarProgressBar {

	Sprite leftCap;
	Sprite midPart;
	Sprite rightCap;
	Sprite frame;
	
	/**
	 * Pixel offset in the texture; layoutMarker turns it into screen units in place, so it must
	 * run only once.
	 */
	float markerOffset = 31f;
	
	Sprite marker;
	Sprite finish;
	
	float barWidth;
	float markerHeight;
	
	float progress = 0f;
	float shownProgress = 0f;
	
	float left;
	float top;
	float width; 
	float height; 
	float stepOne;
	float stepTwo;
	
	public StarProgressBar(float left, float top, float width, float height, int stepOneCount, int stepTwoCount) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		loadSprites();
		setSteps(stepOneCount,stepTwoCount);
	}
	
	void layoutFrame() {
		// Scale from texture pixels (124 high) to screen height.
		float hs = height / leftCap.getRegionHeight();
		float leftW = hs * 76f;
		leftCap.setSize(leftW, height);
		leftCap.setPosition(left, top);
		float midW = width - (leftW * 2f);
		midPart.setSize(midW, height);
		midPart.setPosition(left + leftW, top);
		rightCap.setSize(leftW, height);
		rightCap.setPosition(left + leftW + midW, top);
		float fh = hs * 256f * 0.7f;
		frame.setSize(hs * 254f * 0.7f, fh);
		frame.setPosition(left + 15f, top + height - fh/2f);
	}
	
	void layoutMarker() {
		float hs = height / leftCap.getRegionHeight();
		markerOffset = markerOffset * hs + 2f;
		barWidth = width - markerOffset * 2;
		markerHeight = hs * 56f;
		// Set to full here, but the constructor's setSteps then resets progress to zero.
		progress = barWidth;
		marker.setSize(barWidth,markerHeight);
		marker.setPosition(left + markerOffset, top + height/2f - markerHeight/2f);
	}
	
	void layoutFinish() {
		float hs = height / leftCap.getRegionHeight();
		float finW = hs * 37f;
		float finH = hs * 56f;
		finish.setSize(finW,finH);
		finish.setPosition(left + width - markerOffset - finW , 
				top + height/2f - finH/2f);
	}
	
	public int getStepCount() {
		float c = (float)barWidth / 3f;
		// Counts filled thirds, at least 1: progress at two thirds gives 2.1, so 2; a full bar
		// gives 3.
		return (int) Math.max(1, 0.1f + progress / c);
	}
	
	/**
	 * stepTwo 만큼 진행
	 */
	public void advance() {
		progress += stepTwo;
		// Within 0.05 of full counts as full; the shown target then stops 6 units short.
		if (progress >= barWidth - 0.05f) {
			progress = barWidth;
			shownProgress = barWidth - 6f;
		} else {
			shownProgress = progress;
		}
	}
	
	void loadSprites() {
		Texture region = RunnerGame.assetManager.getTexture("starprogress");
		leftCap = new Sprite(region,0,0,76,124);
		midPart = new Sprite(region,76,0,81,124);
		rightCap = new Sprite(region,157,0,76,124);
		frame = new Sprite(region,280,0,254,256);
		marker = new Sprite(region,234,0,8,56);
		finish = new Sprite(region,242,0,37,56);
		
		layoutFrame();
		layoutMarker();
		layoutFinish();
	}
	
	public void draw(SpriteBatch z) {
		leftCap.draw(z);
		midPart.draw(z);
		rightCap.draw(z);
		marker.draw(z);
		if (progress >= barWidth) {
			// The flag appears only when the marker has grown exactly to the target, which
			// updateMarker's clamp reaches.
			if (marker.getWidth() == shownProgress)
			finish.draw(z);
		}
		frame.draw(z);
	}
	
	public void setSteps(int countOne, int countTwo) {
		// Ticks fill two thirds and advances one third: barWidth 300, countOne 2, countTwo 4 give
		// stepOne 200 / 4 = 50 and stepTwo 100 / 2 = 50. A zero count lets the other step fill the
		// whole bar.
		float cellSizeOne = barWidth / 3f;
		float cellSizeTwo = barWidth - cellSizeOne;
		if (countOne == 0) {
			stepOne = barWidth / (float)countTwo;
			stepTwo = 0f;
		} else if (countTwo == 0) {
			stepOne = 0;
			stepTwo = barWidth / (float)countOne;
		} else {
			stepOne = cellSizeTwo / (float)countTwo;
			stepTwo = cellSizeOne / (float)countOne;
		}
		progress = 0f;
		shownProgress = 0f;
		marker.setSize(0f,markerHeight);
	}
	
	public void tick() {
		progress += stepOne;
		if (progress >= barWidth - 0.05f) {
		progress = barWidth;
		shownProgress = barWidth - 6f;
		} else {
			shownProgress = progress;
		}
	}
	
	/**
	 * Grows at 150 units per second and never shrinks, clamped to the target.
	 */
	public void updateMarker(float delta) {
		float w = marker.getWidth();
		if (w < shownProgress) {
			w += delta * 150f;
			if (w > shownProgress)
				w = shownProgress;
			marker.setSize(w,markerHeight);
		}
	}
}
