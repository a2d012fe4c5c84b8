package app.gameover;

import a0.Group;
import a0.InputEvent;
import a0.Touchable;
import b0.Actions;
import c0.Image;
import com.raldavik.mkenin.runner.RunnerGame;
import com.raldavik.mkenin.runner.RewardCallback;
import d0.ClickListener;
import l.Color;
import l.Texture;
import m.TextureRegion;
import t.Rectangle;
import t.Vector2;

public class DailyRewardScreen extends Group {

	Rectangle[] cellPos=new Rectangle[7];
	
	// values above 200 are coin amounts, smaller values are ball skin indices
	int[] rewards=new int[]{500,1000,3000,12,5000,13,10000};
	RunnerGame game;
	
	ClickListener listener;
	
	public DailyRewardScreen(RunnerGame game,ClickListener listener) {
		
		this.game=game;
		this.listener = listener;
		
		buildLayout();
	}
	
	private void buildLayout() {
		
		Image fadeImage=new Image(RunnerGame.assetManager.m("fadeback"));
		fadeImage.l0(RunnerGame.screenWidth, 853.0f);
		fadeImage.Z(1.0f, 1.0f, 1.0f, 0.4f);
		
		this.s0(fadeImage);
		
		Image mainmenuImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),0,0,771,600));
		
		mainmenuImage.l0(918.6154f, 656.1539f);
		
		mainmenuImage.h0(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight+52.49231f, 1);
		
		this.s0(mainmenuImage);
		
		Image closeImage=new Image(new TextureRegion(game.getTexture("settingswindow"),276,339,91,97));
		closeImage.l0(91.86154f, 91.86154f);
		closeImage.e0(1);
		closeImage.h0(mainmenuImage.J(16)*0.997f,mainmenuImage.L(2)*0.960f, 16);
		
		closeImage.j(new ClickListener() { @Override public void clicked (InputEvent e, float x, float y) { 
				DailyRewardScreen.this.T(); 
				RunnerGame.playSoundByNameVolume("changescreen",0.5f);

			} });
		
		this.s0(closeImage);
		
		FadingLabel menuLab=new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("dailyRewardStr"));
		menuLab.j0(0.6f);
		menuLab.h0(mainmenuImage.J(1), mainmenuImage.L(2)-32.807693f, 1);
		this.s0(menuLab);

		layoutDayCells(mainmenuImage);
		
		addRewardIcons();
	
		// Buttons appear only while today's reward is unclaimed and the last claim is before the
		// final day; once day 7 (index 6) is claimed they never show again.
		if (game.lastDayClaim!=game.numDaysPlayed&&game.lastDayClaim<6)
		addClaimButtons(mainmenuImage);
		
		addDayLabels();
		
	}
	
	/**
	 * Adds a plain claim button and, on coin days only, a video button that pays three times the
	 * coins. Every size is a multiple of 12% of the panel height.
	 */
	void addClaimButtons(Image mainmenuImage) {
		
		float scale=mainmenuImage.w()*0.12f;

		Group claimGroup=new Group();
		Group videoGroup=new Group();
		
		Image claimImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),0,602,287,77));
		
		Image videoImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),0,680,287,77));
		
		claimImage.l0(3.7f*scale, 1.0f*scale);
		// On coin days the two buttons sit side by side around the panel centre. On skin days the
		// single claim button is centred.
		if (dayCellRewardAbove200(game.numDaysPlayed)) {
			claimImage.h0(mainmenuImage.J(1)-mainmenuImage.H()*0.05f, mainmenuImage.L(4)+mainmenuImage.w()*0.024f, 20);
		} else claimImage.h0(mainmenuImage.J(1), mainmenuImage.L(4)+mainmenuImage.w()*0.024f, 1);
		// The claim check runs again on click, so a repeated tap after claiming does nothing. Both
		// groups are removed only when a claim actually happened.
		claimImage.j(new ClickListener() { @Override public void clicked (InputEvent e, float x, float y) { 
			
			game.onLevelStart(); 
			
			if (game.lastDayClaim!=game.numDaysPlayed) {
				claimReward(1);
				
				videoGroup.T();
				claimGroup.T();
			}

		} });
		
		claimGroup.s0(claimImage);
		
		FadingLabel clamLab=new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("claimStr"));
		clamLab.j0(0.45f);
		clamLab.h0(claimImage.J(1), claimImage.L(1)+claimImage.w()*0.05f, 1);
		clamLab.n0(Touchable.disabled);
		claimGroup.s0(clamLab);
		
		this.s0(claimGroup);
		
		// Skin rewards cannot be multiplied, so there is no video option for them.
		if (dayCellRewardAbove200(game.numDaysPlayed)) {

			videoImage.l0(3.7f*scale, 1.0f*scale);
			
			videoImage.h0(mainmenuImage.J(1)+mainmenuImage.H()*0.05f, mainmenuImage.L(4)+mainmenuImage.w()*0.024f, 12);
			videoImage.j(new ClickListener() { @Override public void clicked (InputEvent e, float x, float y) { 
				
				// Requires the day to be unclaimed both at tap time and when the reward callback
				// fires. claimReward checks again, so a late second callback adds nothing.
				if (game.lastDayClaim!=game.numDaysPlayed) {
					if (game.isHostEnabled()) {
						
						game.setLevelData(new RewardCallback() {
							
							@Override
							public void grantReward(String itemType, int itemAmount) {
								// Triple payout: on day 1 (index 1) this gives 1000*3 = 3000
								// coins.
								claimReward(3);
								
								videoGroup.T();
								claimGroup.T();
							}
						});

					} else game.trackEvent(game.getFirstString("noVideoStr"));
				}

			} });
			
			videoGroup.s0(videoImage);
			
			Image videoIconImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),289,604,84,61));

			videoIconImage.l0(1.2f*scale*0.5f, 1.0f*scale*0.5f);
			videoIconImage.h0(videoImage.J(8)+videoImage.H()*0.05f, videoImage.L(1)+videoImage.w()*0.05f, 8);
			videoIconImage.n0(Touchable.disabled);
			videoGroup.s0(videoIconImage);
			
			FadingLabel videoLab=new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("claimx3Str"));
			videoLab.j0(0.45f);
			videoLab.h0(videoImage.J(1)+10, videoImage.L(1)+videoImage.w()*0.05f, 1);
			videoLab.n0(Touchable.disabled);
			videoGroup.s0(videoLab);
			
			this.s0(videoGroup);
			
		}
		
	}
	
	/**
	 * The day must be 0..6. A larger numDaysPlayed throws ArrayIndexOutOfBoundsException.
	 */
	private boolean dayCellRewardAbove200(int day) {
		
		return rewards[day]>200;
	}
	
	void addDayLabels() {
		
		// Days 1-6 share one label size and offset. Day 7 is done separately because its cell is
		// larger.
		for(int i=1;i<7;i++) {
			
			Rectangle cell=cellPos[i-1];
			FadingLabel dayLab=new FadingLabel(RunnerGame.railwayFont, "Day "+i);
			dayLab.j0(0.3f);
			dayLab.h0(cell.b+cell.d*0.25f, cell.c+cell.f*0.87f, 8);
			dayLab.n0(Touchable.disabled);
			dayLab.a0(Color.i);
			this.s0(dayLab);
		}
		
		Rectangle cell=cellPos[6];
		FadingLabel dayLab=new FadingLabel(RunnerGame.railwayFont, "Day 7");
		dayLab.j0(0.32f);
		dayLab.h0(cell.b+cell.d*0.27f, cell.c+cell.f*0.9f, 8);
		dayLab.n0(Touchable.disabled);
		dayLab.a0(Color.i);
		this.s0(dayLab);
		
	}
	
	// six cells in two rows of three, the seventh is the larger final-day cell
	void layoutDayCells(Image mainmenuImage) {
		
		// Cell width is 18% of the panel width and the horizontal step is 20.55%, leaving a gap of
		// about 2.5% between columns.
		Vector2 cellSize=new Vector2(mainmenuImage.H()*0.18f,mainmenuImage.w()*0.311f);
		float topStartOffset=mainmenuImage.w()*0.191f;
		float cellHorizontOffset=mainmenuImage.H()*0.2055f;
		float cellVerticalShift=mainmenuImage.w()*0.313f;
		
		cellPos[0]=new Rectangle(mainmenuImage.J(8)+mainmenuImage.H()*0.063f, mainmenuImage.L(2)-topStartOffset-cellSize.c,cellSize.b,cellSize.c);
		cellPos[1]=new Rectangle(cellPos[0].b+cellHorizontOffset,cellPos[0].c,cellSize.b,cellSize.c);
		cellPos[2]=new Rectangle(cellPos[1].b+cellHorizontOffset, cellPos[0].c,cellSize.b,cellSize.c);
		
		// The second row reuses the first row's x values, shifted down by 31.3% of the panel
		// height.
		cellPos[3]=new Rectangle(cellPos[0].b,cellPos[0].c-cellVerticalShift,cellSize.b,cellSize.c);
		cellPos[4]=new Rectangle(cellPos[1].b,cellPos[3].c,cellSize.b,cellSize.c);
		cellPos[5]=new Rectangle(cellPos[2].b,cellPos[3].c,cellSize.b,cellSize.c);
		// The final cell is 1.35 times wider and twice as tall, so it spans both rows to the right
		// of the grid.
		cellPos[6]=new Rectangle(cellPos[5].b+mainmenuImage.H()*0.2146f, cellPos[3].c,cellSize.b*1.35f,cellSize.c*2.0f);
		
		// The highlight frame exists only for days 0..6, matching the seven entries in cellPos.
		if (game.numDaysPlayed<7) {
			
			Image hintImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),386,602,129,173));
			hintImage.l0(cellPos[game.numDaysPlayed].d, cellPos[game.numDaysPlayed].f);
			
			hintImage.g0(cellPos[game.numDaysPlayed].b, cellPos[game.numDaysPlayed].c);
			
			this.s0(hintImage);
		}
		
	}
	
	/**
	 * Draws checkmarks for claimed days and the reward art for each day. Coin days take successive
	 * 128-px columns of the gold sheet.
	 */
	void addRewardIcons() {
		
		int addedGoldIcons=0;
		
		for(int i=0;i<6;i++) {
			
			Rectangle cell=cellPos[i];
			float centerX=cell.b+cell.d/2.0f;
			float centerY=cell.c+cell.f*0.48f;
			Vector2 center=new Vector2(centerX,centerY);
			
			// Every day up to and including lastDayClaim is marked. A negative lastDayClaim marks
			// none.
			if (game.lastDayClaim>=i) {
				
				Texture markimage=game.getTexture("DailyRewardMaket");
				
				float scaler = 1;
				TextureRegion r=new TextureRegion(markimage, 291, 673, (int)(48*scaler), (int)(31*scaler));
				
				Image checkmarkImage=new Image(r);
				
				if (i<6) {
					checkmarkImage.l0(cell.d*0.25f, cell.d*0.2f);
					checkmarkImage.h0(cell.b+cell.d*0.83f, cell.c+cell.f*0.92f, 1);
				}
				this.s0(checkmarkImage);
			}
			
			int reward=rewards[i];
			if (reward>200) {
				
				// A rotating glow marks today's cell only while it is still unclaimed.
				if (game.numDaysPlayed!=game.lastDayClaim&&game.numDaysPlayed==i) {
				
					
					Texture textureRegion=game.getTexture("shopWindow");
					
					 TextureRegion rgn=new TextureRegion(textureRegion, 230, 1422, 331, 331);
					
					 Image blopkimagenew=new Image(rgn);
					 blopkimagenew.l0(cell.d()*0.9f, cell.d()*0.9f);
					 blopkimagenew.e0(1);
					 blopkimagenew.h0(center.b, center.c, 1);
					 blopkimagenew.Z(1.0f, 1.0f, 1.0f, 0.8f);
					 
					 
					 
					 blopkimagenew.i(Actions.d(Actions.j(-30.0f, 1.0f)));
					 
					this.s0(blopkimagenew);
					
				}
							
				Texture goldImage=RunnerGame.assetManager.m("goldpurchase");
				
				 // The sheet column advances only on coin days: days 0, 1, 2 and 4 use x = 0, 128,
				 // 256 and 384.
				 TextureRegion r2=new TextureRegion(goldImage, addedGoldIcons*128, 6, 128, 135);
				
				 Image goldImageIcon=new Image(r2);
				 goldImageIcon.l0(cell.d*0.8f, cell.d*0.8f);
				 goldImageIcon.e0(1);
				 goldImageIcon.h0(center.b, center.c, 1);
				this.s0(goldImageIcon);
				
				FadingLabel coinLbl=new FadingLabel(RunnerGame.arialBlackFont, ""+rewards[i]);
				coinLbl.j0(0.4f);
				coinLbl.h0(cell.b+cell.d/2.0f, cell.c+cell.f*0.27f, 1);
				coinLbl.n0(Touchable.disabled);
				this.s0(coinLbl);
				
				FadingLabel coinLbl2=new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("coinOneStr"));
				coinLbl2.j0(0.4f);
				coinLbl2.h0(cell.b+cell.d/2.0f, cell.c+cell.f*0.17f, 1);
				coinLbl2.n0(Touchable.disabled);
				this.s0(coinLbl2);
				addedGoldIcons++;
			}else if (reward>=0&&reward<14) {
				
			
				// A skin index maps to a sheet of 8 columns of 128-px cells. Index 12 gives row 1,
				// column 4, so the region starts at (512, 128).
				int row=reward/8;
				int column=(reward-row*8);
				
				Texture ballImage=game.getTexture("ballspresent");
				
				 TextureRegion rballimg=new TextureRegion(ballImage, column*128, row*128, 128, 128);
				
				 Image ballImageIcon=new Image(rballimg);
				 ballImageIcon.l0(cell.d()*0.6f, cell.d()*0.6f);
				 ballImageIcon.e0(1);
				 ballImageIcon.h0(center.b, center.c, 1);
				this.s0(ballImageIcon);
			}
			
		}
		
		
		
		// The final day uses the larger cell and is drawn outside the loop with its own scales.
		Rectangle cell=cellPos[6];
		float centerX=cell.b+cell.d/2.0f;
		float centerY=cell.c+cell.f*0.48f;
		Vector2 center=new Vector2(centerX,centerY);
		
	if (game.numDaysPlayed!=game.lastDayClaim&&game.numDaysPlayed==6) {
			
			
			Texture textureRegion=game.getTexture("shopWindow");
			
			 TextureRegion rgn=new TextureRegion(textureRegion, 230, 1422, 331, 331);
			
			 Image blopkimagenew=new Image(rgn);
			 blopkimagenew.l0(cell.d()*0.9f, cell.d()*0.9f);
			 blopkimagenew.e0(1);
			 blopkimagenew.h0(center.b, center.c, 1);
			 blopkimagenew.Z(1.0f, 1.0f, 1.0f, 0.8f);
			 
			 
			 
			 blopkimagenew.i(Actions.d(Actions.j(-30.0f, 1.0f)));
			 
			this.s0(blopkimagenew);
			
		}
		
		if (rewards[6]>200) { 
			
			
			
			if (game.lastDayClaim>=6) {
				
				Texture markimage=game.getTexture("DailyRewardMaket");
				
				float scaler = 1;
				TextureRegion r=new TextureRegion(markimage, 291, 673, (int)(48*scaler), (int)(31*scaler));
				
				Image checkmarkImage=new Image(r);
				checkmarkImage.l0(cell.d*0.2f, cell.d*0.17f);
				checkmarkImage.h0(cell.b+cell.d*0.84f, cell.c+cell.f*0.94f, 1);
				this.s0(checkmarkImage);
				
			}
			
			
			
			Texture goldImage=RunnerGame.assetManager.m("goldpurchase");
			
			 // After the loop addedGoldIcons is 4 with the current table, so day 7 uses x = 512.
			 TextureRegion r2=new TextureRegion(goldImage, addedGoldIcons*128, 6, 128, 135);
			
			 Image goldImageIcon=new Image(r2);
			 goldImageIcon.l0(cell.d*0.7f, cell.d*0.7f);
			 goldImageIcon.e0(1);
			 goldImageIcon.h0(cell.b+cell.d/2.0f, cell.c+cell.f*0.48f, 1);
			this.s0(goldImageIcon);
			
			FadingLabel coinLbl=new FadingLabel(RunnerGame.arialBlackFont, ""+rewards[6]);
			coinLbl.j0(0.5f);
			coinLbl.h0(cell.b+cell.d/2.0f, cell.c+cell.f*0.27f, 1);
			coinLbl.n0(Touchable.disabled);
			this.s0(coinLbl);
			
			FadingLabel coinLbl2=new FadingLabel(RunnerGame.arialBlackFont, game.getFirstString("coinOneStr"));
			coinLbl2.j0(0.5f);
			coinLbl2.h0(cell.b+cell.d/2.0f, cell.c+cell.f*0.2f, 1);
			coinLbl2.n0(Touchable.disabled);
			this.s0(coinLbl2);
			
		}
		
	}
	
	/**
	 * Pop-up announcing the coins gained. A positive reward also adds a video button offering
	 * twice that amount on top.
	 */
	void showRewardPopup(int reward) {
		
		Group rewardPopup=new Group();
		
		Image blopkimage=new Image(new TextureRegion(game.getTexture("take2liveWindow"),0,0,332,234));
		blopkimage.l0(605.63f, 426.5f);
		blopkimage.h0(RunnerGame.halfScreenWidth, RunnerGame.halfScreenHeight+21.325f, 1);
		rewardPopup.s0(blopkimage);
		
		if (reward>0) {
			
				Texture goldImage=RunnerGame.assetManager.m("goldpurchase");
				
				 TextureRegion r2=new TextureRegion(goldImage, 256,0, 128, 128 );
				
				 Image goldImageIcon=new Image(r2);
				 goldImageIcon.l0(213.25f, 213.25f);
				 goldImageIcon.e0(1);
				 goldImageIcon.h0(blopkimage.J(1)-20.0f, blopkimage.L(1)+34.12f, 1);
				 rewardPopup.s0(goldImageIcon);
				
				FadingLabel coinLbl=new FadingLabel(RunnerGame.arialBlackFont, ""+reward);
				coinLbl.j0(0.9f);
				coinLbl.h0(goldImageIcon.J(16)+20.0f, goldImageIcon.L(4)+20.0f, 20);
				coinLbl.n0(Touchable.disabled);
				rewardPopup.s0(coinLbl);
				
		}
		
			Image closeImage=new Image(new TextureRegion(game.getTexture("take2liveWindow"),413,56,91,97)); 
			
			closeImage.l0(121.126f, 121.126f);
			closeImage.e0(1);
			closeImage.h0(blopkimage.J(16)*0.996f,blopkimage.L(2)*0.995f, 16);
			
			closeImage.j(new ClickListener() { @Override public void clicked (InputEvent e, float x, float y) { 
				
				rewardPopup.T();

				RunnerGame.playSoundByNameVolume("changescreen",0.5f);
				

			} });
			
			rewardPopup.s0(closeImage);
			
		
			
			if (reward>0) {
			
				
			Image credButtonImage=new Image(new TextureRegion(game.getTexture("take2liveWindow"),334,0*56,178,53));
			credButtonImage.l0(286.608f, 85.3f);
			credButtonImage.h0(blopkimage.J(1), blopkimage.L(4)+blopkimage.w()*0.18f, 1);

			credButtonImage.j(new VideoRewardListener(DailyRewardScreen.this, reward, rewardPopup));

			rewardPopup.s0(credButtonImage);
			
			Image videoIconImage=new Image(new TextureRegion(game.getTexture("take2liveWindow"),334,56,66,46));
			
			videoIconImage.l0(55.445f, 42.65f);
			videoIconImage.h0(credButtonImage.J(8)+credButtonImage.H()*0.05f, credButtonImage.L(1)+credButtonImage.w()*0.03f, 8);
			videoIconImage.n0(Touchable.disabled);
			rewardPopup.s0(videoIconImage);
			
			// The label shows the extra amount, not the total. For 500 coins it shows "+1000".
			FadingLabel videoLab=new FadingLabel(RunnerGame.arialBlackFont, "+"+(2*reward));
			videoLab.j0(0.7f);
			videoLab.h0(credButtonImage.J(1)+15.0f, credButtonImage.L(1)+credButtonImage.w()*0.05f, 1);
			videoLab.n0(Touchable.disabled);
			rewardPopup.s0(videoLab);

			}
			
			String str = game.getFirstString("coinStr");
			
			FadingLabel coinLab2=new FadingLabel(RunnerGame.arialBlackFont, str);
			
			
			coinLab2.j0(0.7f);
			coinLab2.h0(blopkimage.J(1), blopkimage.L(2)-46.915f, 1);
			rewardPopup.s0(coinLab2);
		
		this.s0(rewardPopup);
		
	}
	
	/**
	 * The multiplier scales coin rewards only. Skin rewards ignore it.
	 */
	void claimReward(int multiplier) {
		
		int day=game.numDaysPlayed;
		
		// The day must lie inside the reward table and be unclaimed. lastDayClaim is set first, so
		// any later call for the same day falls through.
		if (day>=0&&game.lastDayClaim!=day&&day<rewards.length) {
			
			game.lastDayClaim=day;
			
			Rectangle cell=cellPos[day];
			Image checkImage=new Image(new TextureRegion(game.getTexture("DailyRewardMaket"),291,673,48,31));
			checkImage.l0(cell.d*0.25f, cell.d*0.2f);
			checkImage.h0(cell.b+cell.d*0.83f, cell.c+cell.f*0.92f, 1);
			this.s0(checkImage);
			
			
			if (rewards[game.numDaysPlayed]>200) {
				
				game.gold+=rewards[game.numDaysPlayed]*(multiplier);
				game.saveGold();
				
				// The external listener is notified with a null event after the gold change is
				// saved.
				listener.clicked(null, 0, 0);
				
				// Only the plain claim opens the pop-up with its extra video offer. The tripled
				// claim does not.
				if (multiplier==1) {
				showRewardPopup(rewards[game.numDaysPlayed]);
				} 
				
			}else {
				game.resetMask(rewards[game.numDaysPlayed]);
			}
			
			String itemId="take_daily_reward_"+game.numDaysPlayed;
			
			// Item ids look like "take_daily_reward_3_skin". The "_x2" suffix is added only for
			// multiplier 2.
			if (multiplier==2) itemId+="_x2"; else if (rewards[game.numDaysPlayed]<200) itemId+="_skin";
			
			game.logEvent("runnerball2", itemId, itemId);
			
			RunnerGame.playSoundByNameVolume("checkpoint",0.5f);
			// Saved last, after lastDayClaim and the rewards have been applied.
			game.saveDailyState();
			
		}
	}
}
