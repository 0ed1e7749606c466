/*
 * Tracks a 28 by 12 box drawn centred on x with its top edge at y. move shifts it by speed
 * according to state, and contains tests a point against the same box.
 */
import javax.microedition.lcdui.Image;

public class Platform
{
	private int x;
	private int y;
	private int direction;
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	/**
	 * Read by move: -1 rises and 2 moves right, while any other value, including both constants,
	 * holds still.
	 */
	public int state = 2;
	
	private int speed = 3;

	public Platform(int originX, int originY){
		x = originX;
		y = originY;
		state = 2;
		direction = 0;
	}
	
	public void draw(Image image){
		GameCanvas.drawSprite(image, 0, 0, 28, 12, x - 14, y, 0);
	}
	
	public void move(){
		switch(state){
			case -1:
				y -= speed;
				return;
				
			case 2:
				x += speed;
				break;
		}
	}
	
	public void setDirection(int newDirection){
		direction = newDirection;
	}
	
	public int getY(){
		return y;
	}
	
	public int getDirection(){
		return direction;
	}
	
	/**
	 * Edges are excluded, so a point on the border is outside.
	 */
	public boolean contains(int x1, int y1){
		if(x - 14 < x1 && x1 < x + 14 && y < y1 && y1 < y + 12)
			return true;
		return false;
	}
}
