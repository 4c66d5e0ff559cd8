/*
 * Runs a Processing binary-conversion game whose screens are picked by the integer menu: 0 is the
 * title, 10 and 20 are one-frame setup states that step to 11 (play) and 21 (pause), and 30 is the
 * result. Each frame, draw dispatches on menu, while the mouse and key handlers move between
 * states. During play, Game sets up a Decimal runner with a target number, nine BinaryPanel bit
 * toggles and an Answer panel. Pressing Answer sums the bits and compares the sum with the target.
 * The shared fields game, decimal, binaryPanel, icon and result are reassigned by these classes,
 * so a Game must exist before its runner or panels are drawn or clicked.
 */
import processing.core.PApplet;
import processing.core.PImage;

public class runBinary extends PApplet {

//タイトル begin

	/***********************************
	 *public void setup():初期設定
	 ***********************************/
	public void setup() {
		size(500, 500);
		//タイトルや解答の文字の設定
		textFont(createFont("MS Gothic", 48, true));
	}

	/**
	 * Screen state; states 10 and 20 advance themselves on the frame they run, so only 0, 11, 21
	 * and 30 last across frames.
	 */
	int menu=0;
	Zeroone zeroone;
	Decimal decimal;

	/***********************************
	 *public void draw():このプログラム全体の枠
	 ***********************************/
	public void draw() {
		// Reset every frame so that textAlign changes made by Game.display and Result.display do
		// not carry into the next frame; with CENTER, each x, y below is a shape or text centre.
		rectMode(CENTER);
		imageMode(CENTER);
		textAlign(CENTER, CENTER);
		background(255);

		if (menu == 0) {
			title();
		}
		if (menu == 10) {
			gameSetup();
		}
		if (menu == 11) {
			game.display();
		}
		if (menu == 20) {
			pausesetup();
		}
		if (menu == 21) {
			pause();
		}
		if (menu == 30) {
			result.display();
		}
	}

	/***********************************
	 *public void mousePressed():マウスが押されたとき
	 ***********************************/
	public void mousePressed() {
		// Sets menu to 10 before the later checks; 10 matches none of them, so the same click does
		// not reach the game.
		if (menu == 0) {
			menu = 10;
		}
		if (menu == 11) {
			game.mousePressed();
		}
		if (menu == 30) {
			result.mousePressed();
		}
	}

	/***********************************
	 *public void keyPressed()：キーが押されたとき
	 ***********************************/
	public void keyPressed() {
		// Toggles only between play (11) and the shown pause screen (21); pressing p on the title
		// or result does nothing.
		if (key == 'p' || key == 'P') {
			if (menu == 11) {
				menu = 20;
			}
			else if (menu == 21) {
				menu = 11;
			}
		}
	}

	/***********************************
	 *title()
	 * - タイトル画面の描画
	 ***********************************/
	public void title() {
		background(0);
		// A new Zeroone is made each frame, so one random digit is drawn on a freshly cleared
		// background at 20 frames per second.
		zeroone = new Zeroone();
		zeroone.display();
		fill(255);
		textFont(createFont("MS Pゴシック", 48, true));
		textSize(80);
		text("Run Binary", width / 2, height / 2 - 20);
		textSize(40);
		text("START", width / 2, height * 2 / 3);
		// Restores the font from setup so later screens draw with it.
		textFont(createFont("MS Gothic", 48, true));
	}

	/***********************************
	 *class Zeroone
	 * - タイトルの背景に出す0or1
	 ***********************************/
	class Zeroone {
		int x;//position_x
		int y;//position_y
		int l;//length
		int c;//color
		int number;//0or1
		/***********************************
		 *Zeroone()
		 * - 変数の初期値
		 ***********************************/
		Zeroone() {
			// Position anywhere on the canvas, size 0 to 299, and a digit of 0 or 1, because
			// random(2) stays below 2 and the cast truncates.
			x = (int) random(width);
			y = (int) random(height);
			l = (int) random(300);
			number = (int) random(2);
		}
		/***********************************
		 *display()
		 * - 0or1を描画
		 ***********************************/
		public void display() {
			fill(128);
			textSize(l);
			//グレーの文字の大きさを変える
			text(number, x, y);
			//1or0を出す
			frameRate(20);//フレームレート
		}
	}
//タイトル end


//ゲーム begin
	BinaryPanel[] binaryPanel = new BinaryPanel[10];
	Game game;
	PImage icon[] = new PImage[5];

	/***********************************
	 *gameSetup()
	 * - ゲーム画面の初期化
	 ***********************************/
	public void gameSetup(){
		game = new Game(1);//1~50
		// Restores 60 fps after the title's 20; effect timing and runner speed below count frames
		// at this rate.
		frameRate(60);
		menu++;
		for(int i=0;i<5;i++){
			// All five life icons start as right.bmp; judgement replaces one per miss, from the
			// last slot backward.
			icon[i]=loadImage("right.bmp");
		}
	}

	/***********************************
	 *class Game
	 * - 問題の依頼, レベル判定など
	 ***********************************/
	class Game{
		/**
		 * While isEffect is true, effect draws each frame and clicks are ignored; effectTime
		 * counts its frames.
		 */
		boolean isEffect=false;
		boolean isAnswer;
		int effectTime=0; //エフェクト用の時間
		int correct=0; //正答数
		int incorrect=0; //誤答数
		int level;

		Game(int level){
			this.level=level;
			questionCreate();
		}

		/**
		 * chosen is true from the Answer panel and false when the runner passes the edge. A
		 * matching sum stops the runner and starts the success effect, while a wrong sum changes
		 * nothing, so the player can keep editing bits. A timeout is reported every frame while
		 * the runner stays past the edge, and incorrect only changes when the effect ends, so the
		 * same icon slot 4-incorrect is set each time.
		 */
		public void judgement(boolean chosen){
			if(chosen){
				//2進数を10進数に
				if(conversion()==decimal.number){
					//正解の場合
					decimal.isStop=true;
					isEffect=true;
					isAnswer=true;
				}
			}
			else{
				//誤解答時の処理
				isEffect=true;
				isAnswer=false;
				icon[4-incorrect] = loadImage("wrong.bmp");
			}
		}
		/**
		 * Adds bit j times 2^j for panels 0 to 8; panel 0 is rightmost, so it is the ones bit.
		 * With panels 0 and 2 set, the sum is 1+4 = 5, and the maximum is 511.
		 */
		public int conversion(){
			int i=0;
			for(int j=0;j<9;j++){
				i+=binaryPanel[j].number*pow(2,j);
			}
			return i;
		}
		public void effect(){
			if(isAnswer){
				//正解の場合の描画
				noFill();
				stroke(255, 0, 0);
				strokeWeight(20);
				ellipse(width / 2, height / 2, width * 0.8f, width * 0.8f);
			}
			else{
				//誤解答の場合の描画
				stroke(0, 0, 255);
				strokeWeight(20);
				line(width * 0.2f, height * 0.2f, width * 0.8f, height * 0.8f);
				line(width * 0.8f, height * 0.2f, width * 0.2f, height * 0.8f);
			}

			//エフェクトが終わるの問題生成
			effectTime++;
			// After 60 frames (one second at 60 fps), the effect ends, the counters update, and
			// questionCreate replaces the runner and all panels.
			if(effectTime>=60){
				isEffect=false;
				effectTime=0;//エフェクト用の時間のリセット
				if(isAnswer){correct++;levelManagement();}
				else{incorrect++;}
				questionCreate();
			}

		}
		/*正答数よりレベルを上げる関数*/
		public void levelManagement(){
			// Also called every frame from display. At level 50, norma returns 0, so level goes to
			// 51 and is clamped back on every call.
			if(correct>=norma()){
				level++;
			}
			if(level>=50){
				level=50;
			}
		}
		/*レベルアップに必要な問題数*/
		public int norma(){
			// Cumulative correct answers needed to pass level, summing j/10+1 with integer
			// division: level 3 needs 1+1+1 = 3, and level 10 needs 9+2 = 11.
			int i=0;
			if(level==50){return 0;}//50の場合は上限突破
			for(int j=1;j<=level;j++){
				i+=j/10+1;//10レベル毎に1レベルあたりの必要数が1増える(最初は一問)
			}

			return i;
		}
		public void questionCreate(){
			//ゲームオーバーの処理
			if(incorrect==5){
				//Gameからresultに変える
				menu=30;
				// Five misses end the game; the Result keeps level and correct, and menu 30 routes
				// drawing and clicks to it.
				result = new Result(level,correct);
			}
			else{
				//新しい問題を生成
				decimal=new Decimal(level*10);
				for(int i=0;i<9;i++){
					// Panel i sits at x = width*9/10 - width/10*i, so bit 0 is at 450 and bit 8 at
					// 50 on the 500-wide canvas; index 9 is the Answer button.
					binaryPanel[i]=new BinaryPanel(width*9/10-width/10*i);
				}
				binaryPanel[9]=new BinaryPanel("Answer");
			}
		}

		public void display(){
			background(228);
			decimal.display();
			for(int i=0;i<10;i++){
				binaryPanel[i].display();
			}

			// Icons are spaced width/10 apart from the centre, giving x from 250 to 450.
			for(int i=0;i<5;i++){
				image(icon[i],width*0.5f+width*i/10,height/10);
			}

			fill(0);
			textSize(20);
			textAlign(LEFT);
			// max stops the remaining count from going negative, as when norma is 0 at level 50.
			text("Lv:"+level+"\nLv UP まで"+max(0,norma()-correct)+"問",width*0.05f,height/10);
			textSize(15);
			textAlign(CENTER);
			for(int i=0;i<9;i++){
				// Labels each panel with its place value 2^i, using the same x formula as the
				// panels.
				text((int) pow(2,i),width*9/10-width/10*i,360);
			}

			// Drawn after everything else so the circle or cross overlays the board.
			if(isEffect){effect();}
			//level管理
			levelManagement();
		}
		public void mousePressed(){
			// Clicks are ignored during the one-second effect, so bits and Answer cannot change
			// before the next question.
			if(!isEffect){
				for(int i=0;i<10;i++){
					binaryPanel[i].mousePressed();
				}
			}

		}
	}
	/***********************************
	 *class Decimal
	 * - 10進数で表示されるランナー.
	 ***********************************/
	class Decimal{
		float x, y;
		int number;
		boolean isStop;
		/**
		 * random(max/2, max) gives a float in [max/2, max), truncated by the cast, so level 1
		 * yields 5 to 9 and level 50 yields 250 to 499, within the nine bits.
		 */
		Decimal(int max){
			// Starts at 41 on a 500 canvas; at 0.5 per frame it passes width*11/12 = 458 after 835
			// frames, about 14 seconds.
			x=width/12;
			y=height/2;
			/* 出題する数 */
			number=(int)random(max/2,max);
		}
		public void display(){
			noStroke();
			fill(0xffffd700);
			rect(width/2, height/2,width,height/5);//走るところの制作

			//decimalを作成
			stroke(0);
			strokeWeight(1);
			fill(0xff88ffff);
			ellipse(x, y, width/6, width/6);
			fill(0);
			textSize(40);
			text(number, x, y);

			// isStop is set only by a correct answer; until then, the runner moves each frame and
			// reports a miss once past the edge.
			if(!isStop){
				//走る
				//走り終えたかの判定
				if(x>width*11/12){
					game.judgement(false);
				}
				else{
					x+=0.5f;
				}
			}


		}
	}

	/***********************************
	 *class BinaryPanel
	 * - 2の累乗の数字を表示
	 * - [Answer]は解答送信用のスイッチ
	 ***********************************/
	class BinaryPanel{
		float x,y,w,h;
		int number;
		String panelText;
		BinaryPanel(float x){
			this.x=x;
			y=400;
			w=width/11;
			h=width/11;
			number=0;
		}
		/**
		 * number 2 marks the Answer button, so display shows panelText and mousePressed submits
		 * instead of toggling.
		 */
		BinaryPanel(String panelText){
			this.x=width/2;
			y=450;
			w=width/4;
			h=width/11;
			number=2;
			this.panelText=panelText;
		}

		public void display(){
			noStroke();
			fill(0);

			rect(x,y,w,h);
			fill(255);
			textSize(20);
			if(number<2){
				text(number,x,y);
			}
			else{
				text(panelText,x,y);
			}
		}

		public void mousePressed(){
			// Hit test against the centred rectangle, matching rectMode(CENTER) from draw.
			if ((mouseX > x - w/2) && (mouseX < x + w/2))  {
				if ((mouseY > y -h/2) && (mouseY < y + h/2)) {
					if(number==0){number=1;}
					else if(number==1){number=0;}
					else{
						game.judgement(true);

					}

				}

			}
		}

	}
//ゲーム end

//ポーズ画面 begin
int st;//表示する選手のキャラを決める
/*****************
 * ポーズ画面の初期化
 ****************/
public void pausesetup(){
	// st is 0, 1 or 2 because random(0,3) stays below 3; it is chosen once per pause, so the
	// screen does not change while paused.
	st = (int)random(0, 3);
	menu++;
}





public void pause(){
	if(st == 0){
		pause_ryouhei();
	}else if(st == 1){
		pause_issy();
	}else{
		pause_uddy();
	}

}

/*****************
 * ポーズ画面(キャラ1)
*****************/
public void pause_ryouhei(){
	background(255);
	fill(0);
	textSize(20);
	fill(0xffff0000);
	text("これはポーズ画面です．ゲーム画面へ戻る:[p]or[P]",width/2, 20);
	textSize(30);
	fill(0);
	text("たまご", width/2, height/2 - 30);
	textSize(20);
	text("2000/1/1 B型 神奈川県 K崎出身", width/2, height/2 + 10);
	text("162cm/57kg 右/右 外野手", width/2, height/2 + 30);
	textSize(30);
	fill(0xffff0000);
	text("えっ？好きな有名人ですか？", width/2, height/2 + 60);
	textSize(15);
	fill(0);
	text("　高橋みなみさん，新庄剛志さん(元プロ野球選手)，中川翔子さんですよ!", width/2, height/2 + 90);
	text("高橋さんはキャラが好きで．新庄さんはもう憧れですよ！発想力が凄いと", width/2, height/2 + 110);
	text("いうかエンターティナーなんです．ここには書ききれないので詳しくはグ", width/2, height/2 + 130);
	text("グッて見てください．　　　　　　　　　　　　　　　　　　　　　　　", width/2, height/2 + 150);
	text("　中川さんはトークやコメントが個性的なんです.コンサートでのトークが", width/2, height/2 + 170);
	text("一番わかりやすい例なのですが，まぁよく喋る！気になる方はぜひ足を運", width/2, height/2 + 190);
	text("んで見てください．　　　　　　　　　　　　　　　　　　　　　　　　", width/2, height/2 + 210);
}
/*****************
 * ポーズ画面(キャラ2)
*****************/
public void pause_issy(){
	background(255);
	fill(0);
	textSize(20);
	fill(0xff00ff00);
	text("これはポーズ画面です．ゲーム画面へ戻る:[p]or[P]",width/2, 20);
	textSize(30);
	fill(0);
	text("こむぎ", width/2, height/2 - 30);
	textSize(20);
	text("A型 横浜市", width/2, height/2 + 10);
	textSize(15);
	fill(0);
	text("175cm/55kg 野球はわかりませんw", width/2, height/2 + 30);
	textSize(30);
	fill(0xff00ff00);
	text("ん？僕の職業？", width/2, height/2 + 60);
	textSize(20);
	fill(0);
	text("見習いラブライバーさ！", width/2, height/2 + 90);
	text("「いやー。今日もパンがうまいっ！」",width/2, height/2 + 110);
}

/*****************
 * ポーズ画面(キャラ3)
*****************/
public void pause_uddy(){
	background(255);
	fill(0);
	textSize(20);
	fill(0xff0000ff);
	text("これはポーズ画面です．ゲーム画面へ戻る:[p]or[P]",width/2, 20);
	textSize(30);
	fill(0);
	text("みかん", width/2, height/2 - 30);
	textSize(20);
	text("東京都 A羽出身", width/2, height/2 + 10);
	text("170cm/59kg 右/両 内野手(未経験者)", width/2, height/2 + 30);
	textSize(30);
	fill(0xff0000ff);
	text("ん？名前？", width/2, height/2 + 60);
	textSize(15);
	fill(0);
	text("僕もこう呼ばれている理由は知りません.",width/2, height/2 + 90);
	text(" 好きな人物は三澤紗千香さん，上坂すみれさんです．だけど一番好きな　", width/2, height/2 + 110);
	text("のはプロ野球のチアガールです．なので巨人，横浜DeNA，楽天が大好き　", width/2, height/2 + 130);
	text("です.　　　　　　　　　　　　　　　　　　　　　　　　　　　　　　", width/2, height/2 + 150);
	text("麻雀も好きだYO!", width/2, height/2 + 170);
}

//ポーズ画面 end

//結果表示 begin
	Result result;

	class Result{
		int level;
		int correct;

		Result(int level,int correct){
			this.level=level;
			this.correct=correct;
		}

		public void display(){
			//CG
			noStroke();
			fill(0xffffd700);
			rect(width/2, height/2,width,height/8);
			rect(width/2, height*3/4,width,height/8);

			//文字描画
			fill(0);
			textSize(50);
			text("Game Over",width/2,height/5);

			textSize(30);
			// Labels are left-aligned at width/4 and values right-aligned at width*3/4 so they
			// line up in the two bands; draw resets the alignment next frame.
			textAlign(LEFT,CENTER);
			text("正解数",width/4,height/2);
			text("Level",width/4,height*3/4);

			textAlign(RIGHT,CENTER);
			text(correct,width*3/4,height/2);
			//結果の表示
			text(level,width*3/4,height*3/4);

		}

		public void mousePressed(){
			// Any click returns to the title; the next click there reaches state 10, which builds
			// a fresh level-1 Game and new icons.
			menu=0;
		}
	}
//結果表示 end

	public static void main(String[] passedArgs) {
		// Puts the sketch class name first so PApplet.main can launch it, followed by any
		// command-line arguments.
		String[] appletArgs = new String[] { "runBinary" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
