/*
 * Builds a seven-day daily reward window as a scene2d group and lets the player claim today's
 * reward once. buildLayout fills cellPos first, then draws icons, claim buttons and day labels
 * over it, reading day progress (numDaysPlayed, lastDayClaim) from the shared game object.
 * Claiming goes through claimReward, which marks the day, grants coins times a multiplier or
 * unlocks a skin, saves state and notifies the caller's listener. A plain coin claim then opens a
 * popup whose video button leads to VideoRewardListener and DoubleRewardCallback for a further
 * doubled bonus.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.raldavik.mkenin.runner.PlatformBridge.RewardCallback;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class DailyRewardScreen extends Group {

	/**
	 * Stage-coordinate rectangles of the day cells, filled by layoutDayCells; indices 0 to 5 are
	 * the small cells and 6 the tall final cell. The other builders and claimReward all read it,
	 * so it must be filled first.
	 */
	Rectangle[] cellPos=new Rectangle[7];
	
	// values above 200 are coin amounts, smaller values are ball skin indices
	int[] rewards=new int[]{500,1000,3000,12,5000,13,10000};
	/**
	 * Shared state: numDaysPlayed is today's day index and lastDayClaim the last claimed index;
	 * claimReward writes lastDayClaim and gold through this reference.
	 */
	RunnerGame game;
	
	/**
	 * Invoked with a null event and zero coordinates after each coin grant, so its clicked must
	 * accept a null InputEvent.
	 */
	ClickListener listener;
	
	public DailyRewardScreen(RunnerGame game,ClickListener listener) {
		
		this.game=game;
		this.listener = listener;
		
		// Runs after both fields are set because buildLayout reads game through the field.
		buildLayout();
	}
	
	private void buildLayout() {
		
		// Dim layer at full screen width and a fixed 853 height, drawn at 40% opacity behind the
		// panel.
		Image fadeImage=new Image(RunnerGame.assetManager.getTexture("fadeback"));
		fadeImage.setSize(RunnerGame.screenWidth, 853.0f);
		fadeImage.setColor(1.0f, 1.0f, 1.0f, 0.4f);
		
		this.addActor(fadeImage);
		
		// The 771 by 600 source region is stretched to about 918.6 by 656.2, roughly 1.19 times
		// wider and 1.09 times taller.
		Image panel=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),0,0,771,600));
		
		panel.setSize(918.6154f, 656.1539f);
		
		panel.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight+52.49231f, Align.center);
		
		this.addActor(panel);
		
		Image closeImage=new Image(new TextureRegion(game.getTexture("settingswindow"),276,339,91,97));
		closeImage.setSize(91.86154f, 91.86154f);
		closeImage.setOrigin(Align.center);
		// The button's right edge and vertical centre are 99.7% and 96% of the panel's top-right
		// stage coordinates, so the inset depends on where the panel sits, not only on its size.
		closeImage.setPosition(panel.getX(Align.right)*0.997f,panel.getY(Align.top)*0.960f, Align.right);
		
		// Closing only detaches this whole group from its parent; nothing is claimed.
		closeImage.addListener(new ClickListener() { @Override public void clicked (InputEvent e, float x, float y) { 
				DailyRewardScreen.this.remove(); 
				RunnerGame.playSoundByNameVolume("changescreen",0.5f);

			} });
		
		this.addActor(closeImage);
		
		FadingLabel titleLabel=new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("dailyRewardStr"));
		titleLabel.setScale(0.6f);
		titleLabel.setPosition(panel.getX(Align.center), panel.getY(Align.top)-32.807693f, Align.center);
		this.addActor(titleLabel);

		// Must run before addRewardIcons, addClaimButtons and addDayLabels, which all read
		// cellPos; actors added later draw on top, so the day labels end up above the icons.
		layoutDayCells(panel);
		
		addRewardIcons();
	
		// Buttons appear only while today is unclaimed and the final day (index 6) has not been
		// claimed; for example lastDayClaim 6 shows none.
		if (game.lastDayClaim!=game.numDaysPlayed&&game.lastDayClaim<6)
		addClaimButtons(panel);
		
		addDayLabels();
		
	}
	
	void addClaimButtons(Image panel) {
		
		// Button unit height is 12% of the panel, about 78.7 for the 656.15 panel, so each button
		// comes out near 291 by 78.7.
		float scale=panel.getHeight()*0.12f;

		Group claimGroup=new Group();
		Group videoGroup=new Group();
		
		Image claimImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),0,602,287,77));
		
		Image videoImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),0,680,287,77));
		
		claimImage.setSize(3.7f*scale, 1.0f*scale);
		// Coin days get two buttons side by side, the claim button left of centre and the triple
		// video button right of it, each 5% of panel width from the middle; skin days get one
		// centred claim button.
		if (dayCellRewardAbove200(game.numDaysPlayed)) {
			claimImage.setPosition(panel.getX(Align.center)-panel.getWidth()*0.05f, panel.getY(Align.bottom)+panel.getHeight()*0.024f, Align.bottomRight);
		} else claimImage.setPosition(panel.getX(Align.center), panel.getY(Align.bottom)+panel.getHeight()*0.024f, Align.center);
		claimImage.addListener(new ClickListener() { @Override public void clicked (InputEvent e, float x, float y) { 
			
			game.onLevelStart(); 
			
			// The guard stops a second claim if the button is hit again before removal; removing
			// both groups hides every claim option once the day is taken.
			if (game.lastDayClaim!=game.numDaysPlayed) {
				// Multiplier 1 is the plain claim, which for coin days also opens the reward
				// popup.
				claimReward(1);
				
				videoGroup.remove();
				claimGroup.remove();
			}

		} });
		
		claimGroup.addActor(claimImage);
		
		FadingLabel claimLabel=new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("claimStr"));
		claimLabel.setScale(0.45f);
		claimLabel.setPosition(claimImage.getX(Align.center), claimImage.getY(Align.center)+claimImage.getHeight()*0.05f, Align.center);
		// Labels ignore touch so clicks reach the button image beneath them.
		claimLabel.setTouchable(Touchable.disabled);
		claimGroup.addActor(claimLabel);
		
		this.addActor(claimGroup);
		
		if (dayCellRewardAbove200(game.numDaysPlayed)) {

			videoImage.setSize(3.7f*scale, 1.0f*scale);
			
			videoImage.setPosition(panel.getX(Align.center)+panel.getWidth()*0.05f, panel.getY(Align.bottom)+panel.getHeight()*0.024f, Align.bottomLeft);
			videoImage.addListener(new ClickListener() { @Override public void clicked (InputEvent e, float x, float y) { 
				
				// Registers a callback instead of claiming at once: coins arrive only when
				// grantReward is called, and then at three times the day's amount. With no
				// rewarded video ready a toast is shown and nothing changes.
				if (game.lastDayClaim!=game.numDaysPlayed) {
					if (game.isRewardedReady()) {
						
						game.setRewardListener(new RewardCallback() {
							
							@Override
							public void grantReward(String itemType, int itemAmount) {
								claimReward(3);
								
								videoGroup.remove();
								claimGroup.remove();
							}
						});

					} else game.showToast(game.getFirstString("noVideoStr"));
				}

			} });
			
			videoGroup.addActor(videoImage);
			
			Image videoIconImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),289,604,84,61));

			videoIconImage.setSize(1.2f*scale*0.5f, 1.0f*scale*0.5f);
			videoIconImage.setPosition(videoImage.getX(Align.left)+videoImage.getWidth()*0.05f, videoImage.getY(Align.center)+videoImage.getHeight()*0.05f, Align.left);
			videoIconImage.setTouchable(Touchable.disabled);
			videoGroup.addActor(videoIconImage);
			
			FadingLabel videoLabel=new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("claimx3Str"));
			videoLabel.setScale(0.45f);
			videoLabel.setPosition(videoImage.getX(Align.center)+10, videoImage.getY(Align.center)+videoImage.getHeight()*0.05f, Align.center);
			videoLabel.setTouchable(Touchable.disabled);
			videoGroup.addActor(videoLabel);
			
			this.addActor(videoGroup);
			
		}
		
	}
	
	private boolean dayCellRewardAbove200(int day) {
		
		// Indexes rewards directly, so day must lie between 0 and 6.
		return rewards[day]>200;
	}
	
	void addDayLabels() {
		
		// Cells 0 to 5 get Day 1 to Day 6; the final cell is labelled separately with a larger
		// scale and higher placement to fit its bigger size.
		for(int i=1;i<7;i++) {
			
			Rectangle cell=cellPos[i-1];
			FadingLabel dayLab=new FadingLabel(RunnerGame.railwayFont, "Day "+i);
			dayLab.setScale(0.3f);
			dayLab.setPosition(cell.x+cell.width*0.25f, cell.y+cell.height*0.87f, Align.left);
			dayLab.setTouchable(Touchable.disabled);
			dayLab.setColor(Color.BLACK);
			this.addActor(dayLab);
		}
		
		Rectangle cell=cellPos[6];
		FadingLabel dayLab=new FadingLabel(RunnerGame.railwayFont, "Day 7");
		dayLab.setScale(0.32f);
		dayLab.setPosition(cell.x+cell.width*0.27f, cell.y+cell.height*0.9f, Align.left);
		dayLab.setTouchable(Touchable.disabled);
		dayLab.setColor(Color.BLACK);
		this.addActor(dayLab);
		
	}
	
	// six cells in two rows of three, the seventh is the larger final-day cell
	void layoutDayCells(Image panel) {
		
		// For the 918.6 by 656.2 panel, cells are about 165.3 by 204.1, columns step 188.8 and
		// rows 205.4, leaving gaps of about 23.4 across and 1.3 down.
		Vector2 cellSize=new Vector2(panel.getWidth()*0.18f,panel.getHeight()*0.311f);
		float topStartOffset=panel.getHeight()*0.191f;
		float cellHorizontOffset=panel.getWidth()*0.2055f;
		float cellVerticalShift=panel.getHeight()*0.313f;
		
		// Rectangle y is the bottom edge; the top row hangs 19.1% of the panel height below the
		// panel's top.
		cellPos[0]=new Rectangle(panel.getX(Align.left)+panel.getWidth()*0.063f, panel.getY(Align.top)-topStartOffset-cellSize.y,cellSize.x,cellSize.y);
		cellPos[1]=new Rectangle(cellPos[0].x+cellHorizontOffset,cellPos[0].y,cellSize.x,cellSize.y);
		cellPos[2]=new Rectangle(cellPos[1].x+cellHorizontOffset, cellPos[0].y,cellSize.x,cellSize.y);
		
		cellPos[3]=new Rectangle(cellPos[0].x,cellPos[0].y-cellVerticalShift,cellSize.x,cellSize.y);
		cellPos[4]=new Rectangle(cellPos[1].x,cellPos[3].y,cellSize.x,cellSize.y);
		cellPos[5]=new Rectangle(cellPos[2].x,cellPos[3].y,cellSize.x,cellSize.y);
		// The final cell sits right of cell 5, shares the lower row's bottom edge, and is 1.35
		// times wider and twice as tall, so it spans both rows.
		cellPos[6]=new Rectangle(cellPos[5].x+panel.getWidth()*0.2146f, cellPos[3].y,cellSize.x*1.35f,cellSize.y*2.0f);
		
		// Outlines today's cell; numDaysPlayed is used as a cellPos index, and this check keeps
		// values of 7 and above out.
		if (game.numDaysPlayed<7) {
			
			Image hintImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),386,602,129,173));
			hintImage.setSize(cellPos[game.numDaysPlayed].width, cellPos[game.numDaysPlayed].height);
			
			hintImage.setPosition(cellPos[game.numDaysPlayed].x, cellPos[game.numDaysPlayed].y);
			
			this.addActor(hintImage);
		}
		
	}
	
	void addRewardIcons() {
		
		// Counts coin cells drawn so far and picks the frame in the goldpurchase strip: with this
		// rewards table, cells 0, 1, 2 and 4 use x 0, 128, 256 and 384, and the final cell uses
		// 512.
		int addedGoldIcons=0;
		
		for(int i=0;i<6;i++) {
			
			Rectangle cell=cellPos[i];
			float centerX=cell.x+cell.width/2.0f;
			float centerY=cell.y+cell.height*0.48f;
			Vector2 center=new Vector2(centerX,centerY);
			
			// Every day up to and including lastDayClaim gets a checkmark; a negative lastDayClaim
			// marks none.
			if (game.lastDayClaim>=i) {
				
				Texture markimage=game.getTexture("DailyRewardMaket");
				
				TextureRegion checkRegion=new TextureRegion(markimage, 291, 673, 48, 31);
				
				Image checkmarkImage=new Image(checkRegion);
				
				if (i<6) {
					checkmarkImage.setSize(cell.width*0.25f, cell.width*0.2f);
					checkmarkImage.setPosition(cell.x+cell.width*0.83f, cell.y+cell.height*0.92f, Align.center);
				}
				this.addActor(checkmarkImage);
			}
			
			int reward=rewards[i];
			if (reward>200) {
				
				// The glow marks today's coin cell only while it is unclaimed, and is added before
				// the coin icon so the icon draws above it.
				if (game.numDaysPlayed!=game.lastDayClaim&&game.numDaysPlayed==i) {
				
					
					Texture shopTexture=game.getTexture("shopWindow");
					
					 TextureRegion glowRegion=new TextureRegion(shopTexture, 230, 1422, 331, 331);
					
					 Image glow=new Image(glowRegion);
					 glow.setSize(cell.getWidth()*0.9f, cell.getWidth()*0.9f);
					 glow.setOrigin(Align.center);
					 glow.setPosition(center.x, center.y, Align.center);
					 glow.setColor(1.0f, 1.0f, 1.0f, 0.8f);
					 
					 
					 
					 // Turns 30 degrees clockwise each second, repeating until the actor is
					 // removed.
					 glow.addAction(Actions.forever(Actions.rotateBy(-30.0f, 1.0f)));
					 
					this.addActor(glow);
					
				}
							
				Texture goldImage=RunnerGame.assetManager.getTexture("goldpurchase");
				
				 TextureRegion goldRegion=new TextureRegion(goldImage, addedGoldIcons*128, 6, 128, 135);
				
				 Image goldImageIcon=new Image(goldRegion);
				 goldImageIcon.setSize(cell.width*0.8f, cell.width*0.8f);
				 goldImageIcon.setOrigin(Align.center);
				 goldImageIcon.setPosition(center.x, center.y, Align.center);
				this.addActor(goldImageIcon);
				
				FadingLabel coinLbl=new FadingLabel(RunnerGame.arialBlackFont, ""+rewards[i]);
				coinLbl.setScale(0.4f);
				coinLbl.setPosition(cell.x+cell.width/2.0f, cell.y+cell.height*0.27f, Align.center);
				coinLbl.setTouchable(Touchable.disabled);
				this.addActor(coinLbl);
				
				FadingLabel coinLbl2=new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("coinOneStr"));
				coinLbl2.setScale(0.4f);
				coinLbl2.setPosition(cell.x+cell.width/2.0f, cell.y+cell.height*0.17f, Align.center);
				coinLbl2.setTouchable(Touchable.disabled);
				this.addActor(coinLbl2);
				addedGoldIcons++;
			}else if (reward>=0&&reward<14) {
				
			
				int row=reward/8;
				int column=(reward-row*8);
				
				Texture ballImage=game.getTexture("ballspresent");
				
				 TextureRegion ballRegion=new TextureRegion(ballImage, column*128, row*128, 128, 128);
				
				 Image ballImageIcon=new Image(ballRegion);
				 ballImageIcon.setSize(cell.getWidth()*0.6f, cell.getWidth()*0.6f);
				 ballImageIcon.setOrigin(Align.center);
				 ballImageIcon.setPosition(center.x, center.y, Align.center);
				this.addActor(ballImageIcon);
			}
			
		}
		
		
		
		// The final cell is drawn outside the loop because its icon, text and checkmark use other
		// sizes and offsets to suit the larger cell.
		Rectangle cell=cellPos[6];
		float centerX=cell.x+cell.width/2.0f;
		float centerY=cell.y+cell.height*0.48f;
		Vector2 center=new Vector2(centerX,centerY);
		
	// Same glow rule as in the loop for day index 6, here applied whatever the reward type.
	if (game.numDaysPlayed!=game.lastDayClaim&&game.numDaysPlayed==6) {
			
			
			Texture shopTexture=game.getTexture("shopWindow");
			
			 TextureRegion glowRegion=new TextureRegion(shopTexture, 230, 1422, 331, 331);
			
			 Image glow=new Image(glowRegion);
			 glow.setSize(cell.getWidth()*0.9f, cell.getWidth()*0.9f);
			 glow.setOrigin(Align.center);
			 glow.setPosition(center.x, center.y, Align.center);
			 glow.setColor(1.0f, 1.0f, 1.0f, 0.8f);
			 
			 
			 
			 glow.addAction(Actions.forever(Actions.rotateBy(-30.0f, 1.0f)));
			 
			this.addActor(glow);
			
		}
		
		// Only a coin reward is drawn for the final cell, and its checkmark is inside this branch
		// too.
		if (rewards[6]>200) { 
			
			
			
			if (game.lastDayClaim>=6) {
				
				Texture markimage=game.getTexture("DailyRewardMaket");
				
				TextureRegion checkRegion=new TextureRegion(markimage, 291, 673, 48, 31);
				
				Image checkmarkImage=new Image(checkRegion);
				checkmarkImage.setSize(cell.width*0.2f, cell.width*0.17f);
				checkmarkImage.setPosition(cell.x+cell.width*0.84f, cell.y+cell.height*0.94f, Align.center);
				this.addActor(checkmarkImage);
				
			}
			
			
			
			Texture goldImage=RunnerGame.assetManager.getTexture("goldpurchase");
			
			 TextureRegion goldRegion=new TextureRegion(goldImage, addedGoldIcons*128, 6, 128, 135);
			
			 Image goldImageIcon=new Image(goldRegion);
			 goldImageIcon.setSize(cell.width*0.7f, cell.width*0.7f);
			 goldImageIcon.setOrigin(Align.center);
			 goldImageIcon.setPosition(cell.x+cell.width/2.0f, cell.y+cell.height*0.48f, Align.center);
			this.addActor(goldImageIcon);
			
			FadingLabel coinLbl=new FadingLabel(RunnerGame.arialBlackFont, ""+rewards[6]);
			coinLbl.setScale(0.5f);
			coinLbl.setPosition(cell.x+cell.width/2.0f, cell.y+cell.height*0.27f, Align.center);
			coinLbl.setTouchable(Touchable.disabled);
			this.addActor(coinLbl);
			
			FadingLabel coinLbl2=new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("coinOneStr"));
			coinLbl2.setScale(0.5f);
			coinLbl2.setPosition(cell.x+cell.width/2.0f, cell.y+cell.height*0.2f, Align.center);
			coinLbl2.setTouchable(Touchable.disabled);
			this.addActor(coinLbl2);
			
		}
		
	}
	
	/**
	 * Shown after a plain coin claim. For a positive reward it shows the amount and a video button
	 * offering twice as much again; the close button only detaches the popup.
	 */
	void showRewardPopup(int reward) {
		
		Group rewardPopup=new Group();
		
		Image popupWindow=new Image(new TextureRegion(game.getTexture("take2liveWindow"),0,0,332,234));
		popupWindow.setSize(605.63f, 426.5f);
		popupWindow.setPosition(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight+21.325f, Align.center);
		rewardPopup.addActor(popupWindow);
		
		if (reward>0) {
			
				Texture goldImage=RunnerGame.assetManager.getTexture("goldpurchase");
				
				 TextureRegion goldRegion=new TextureRegion(goldImage, 256,0, 128, 128 );
				
				 Image goldImageIcon=new Image(goldRegion);
				 goldImageIcon.setSize(213.25f, 213.25f);
				 goldImageIcon.setOrigin(Align.center);
				 goldImageIcon.setPosition(popupWindow.getX(Align.center)-20.0f, popupWindow.getY(Align.center)+34.12f, Align.center);
				 rewardPopup.addActor(goldImageIcon);
				
				FadingLabel coinLbl=new FadingLabel(RunnerGame.arialBlackFont, ""+reward);
				coinLbl.setScale(0.9f);
				coinLbl.setPosition(goldImageIcon.getX(Align.right)+20.0f, goldImageIcon.getY(Align.bottom)+20.0f, Align.bottomRight);
				coinLbl.setTouchable(Touchable.disabled);
				rewardPopup.addActor(coinLbl);
				
		}
		
			Image closeImage=new Image(new TextureRegion(game.getTexture("take2liveWindow"),413,56,91,97)); 
			
			closeImage.setSize(121.126f, 121.126f);
			closeImage.setOrigin(Align.center);
			// Same placement scheme as the main close button: fractions of the window's top-right
			// stage coordinates.
			closeImage.setPosition(popupWindow.getX(Align.right)*0.996f,popupWindow.getY(Align.top)*0.995f, Align.right);
			
			closeImage.addListener(new ClickListener() { @Override public void clicked (InputEvent e, float x, float y) { 
				
				rewardPopup.remove();

				RunnerGame.playSoundByNameVolume("changescreen",0.5f);
				

			} });
			
			rewardPopup.addActor(closeImage);
			
		
			
			if (reward>0) {
			
				
			Image videoButton=new Image(new TextureRegion(game.getTexture("take2liveWindow"),334,0,178,53));
			videoButton.setSize(286.608f, 85.3f);
			videoButton.setPosition(popupWindow.getX(Align.center), popupWindow.getY(Align.bottom)+popupWindow.getHeight()*0.18f, Align.center);

			// The listener keeps the amount and this popup so the later grant can add 2 * reward
			// and close it; for 1000 coins the label below reads +2000.
			videoButton.addListener(new VideoRewardListener(DailyRewardScreen.this, reward, rewardPopup));

			rewardPopup.addActor(videoButton);
			
			Image videoIconImage=new Image(new TextureRegion(game.getTexture("take2liveWindow"),334,56,66,46));
			
			videoIconImage.setSize(55.445f, 42.65f);
			videoIconImage.setPosition(videoButton.getX(Align.left)+videoButton.getWidth()*0.05f, videoButton.getY(Align.center)+videoButton.getHeight()*0.03f, Align.left);
			videoIconImage.setTouchable(Touchable.disabled);
			rewardPopup.addActor(videoIconImage);
			
			FadingLabel videoLabel=new FadingLabel(RunnerGame.arialBlackFont, "+"+(2*reward));
			videoLabel.setScale(0.7f);
			videoLabel.setPosition(videoButton.getX(Align.center)+15.0f, videoButton.getY(Align.center)+videoButton.getHeight()*0.05f, Align.center);
			videoLabel.setTouchable(Touchable.disabled);
			rewardPopup.addActor(videoLabel);

			}
			
			String str = game.getFirstString("coinStr");
			
			FadingLabel titleLabel=new FadingLabel(RunnerGame.arialBlackFont, str);
			
			
			titleLabel.setScale(0.7f);
			titleLabel.setPosition(popupWindow.getX(Align.center), popupWindow.getY(Align.top)-46.915f, Align.center);
			rewardPopup.addActor(titleLabel);
		
		// Added to this group last, so it draws above the daily grid and its buttons.
		this.addActor(rewardPopup);
		
	}
	
	void claimReward(int multiplier) {
		
		// The guard rejects days outside rewards and days already claimed, so repeated calls
		// change nothing.
		int day=game.numDaysPlayed;
		
		if (day>=0&&game.lastDayClaim!=day&&day<rewards.length) {
			
			// Recorded before granting so the click handlers' own checks reject any further claim.
			game.lastDayClaim=day;
			
			Rectangle cell=cellPos[day];
			Image checkImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),291,673,48,31));
			checkImage.setSize(cell.width*0.25f, cell.width*0.2f);
			// Same size and offsets as the checkmarks drawn by addRewardIcons, so a fresh mark
			// matches the others.
			checkImage.setPosition(cell.x+cell.width*0.83f, cell.y+cell.height*0.92f, Align.center);
			this.addActor(checkImage);
			
			
			if (rewards[game.numDaysPlayed]>200) {
				
				// Example: day 2 (3000 coins) claimed through the video with multiplier 3 adds
				// 9000.
				game.gold+=rewards[game.numDaysPlayed]*(multiplier);
				game.saveGold();
				
				listener.clicked(null, 0, 0);
				
				// Only the plain claim opens the popup, so a tripled claim is never offered the
				// extra double.
				if (multiplier==1) {
				showRewardPopup(rewards[game.numDaysPlayed]);
				} 
				
			}else {
				// Non-coin days pass the skin index to resetMask instead of changing gold.
				game.resetMask(rewards[game.numDaysPlayed]);
			}
			
			// A plain coin claim keeps the bare id, for example take_daily_reward_0 for day 0.
			String itemId="take_daily_reward_"+game.numDaysPlayed;
			
			// Item ids look like "take_daily_reward_3_skin". A multiplied claim gets a suffix such as
			// "_x3".
			if (multiplier>1) itemId+="_x"+multiplier; else if (rewards[game.numDaysPlayed]<200) itemId+="_skin";
			
			game.logEvent("runnerball2", itemId, itemId);
			
			RunnerGame.playSoundByNameVolume("checkpoint",0.5f);
			// Persists the updated lastDayClaim after the reward has been applied.
			game.saveDailyState();
			
		}
	}
}
