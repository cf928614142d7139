/**
 * Animates a grid of particles steered by a Perlin noise flow field that scrolls according to how
 * far the mouse is from the center. Each frame, loop updates the scroll offsets and the noise
 * scale, optionally draws the field as short strokes, and then calls exist on every Vehicle. Each
 * Vehicle picks its heading from the shared fields xCount, yCount, noiseScale and noiseCount. The
 * constructor runs initDefaults, which must set sizes and grid counts before setup reads them.
 */
public class robert_fluiddynamics extends BApplet {

  Vehicle[][] vehicle;

  int noiseRes, xTotal, yTotal, xSize, ySize;
  float angle, theta, noiseScale, noiseVal, xCount, yCount, noiseCount, noiseSpeed, angleDelta;
  float speed, xv, yv;
  float xSpeed, ySpeed;
  boolean lines;

  BImage overlay;

  void setup() {
    size(xSize, ySize);
    smooth();
    ellipseMode(CENTER);
    colorMode(HSB, 360);

    vehicle = new Vehicle[yTotal][xTotal];
    for (int j = 0; j < yTotal; j++)
      for (int i = 0; i < xTotal; i++)
        vehicle[j][i] = new Vehicle(i, j);

    overlay.smooth = true;
   
  }
 
  void loop() {
    background(0);

    // The offset from the center is divided by 10, so mouseX 300 in a 400-wide window gives xSpeed
    // -10 and xCount drops by 10 each frame.
    xSpeed = (width/2  - mouseX) / 10.0f;
    ySpeed = (height/2 - mouseY) / 10.0f;
    xCount += xSpeed;
    yCount += ySpeed;

    // zoom in and out on mouse press
    if (mousePressed) {
      noiseDetail(6, 0.5f);
      // Eases 20% of the remaining gap toward 0.02 each frame, so 0.005 becomes 0.008 after one
      // step.
      noiseScale -= ( noiseScale - 0.02f ) *  0.2f;
    } else {
      noiseDetail(2, 0.5f);
      noiseScale -= ( noiseScale - 0.005f ) * 0.2f;
    }

    // draw lines to represent vectors if needed
    for (int j = 0; j <= height; j++)
      for (int i = 0; i <= width; i++)
        if (i % noiseRes == 0 && j % noiseRes == 0) {
           noiseVal = noise((i - xCount) * noiseScale, (j - yCount) * noiseScale, noiseCount);
          
           // Noise values from 0 to 1 span 0 to 720 degrees, which is two full turns.
           float deg = (noiseVal * 720);
           theta = -(deg * PI) / 180;

          xv = cos(theta) * speed;
          yv = sin(theta) * speed;
          if (lines) {
            stroke(deg-180, 360, 360, 20.0f );
            line(i-xv/2, j-yv/2, i, j);
        }
      }
    noiseCount += noiseSpeed;

    // draw particles that follow the vectors
    for (int j = 0; j < yTotal; j++)
      for (int i = 0; i < xTotal; i++)
        vehicle[j][i].exist();

    // generate a texture
    overlay.replicate(g, 0, 0, width, height, 0, 0, 10, 10);
    overlay.alpha(overlay);
    
    blend(overlay, 0, 0,9,9, 0,0, width,height, ADD);
  
    // save frame series if keypressed
    if (keyPressed && key == SHIFT) saveFrame("fur-####.tga");

    delay(10);
  }

  void keyPressed() {
    // Key code 32 is space, which toggles the vector lines.
    if (key == 32) {
      if (lines == true) lines = false;
      else lines = true;
    } 

  }

 public robert_fluiddynamics () {
	initDefaults();
 }
 
  private final void initDefaults() {
    noiseScale = 0.005f;
    noiseCount = 0.0f;
    noiseSpeed = 0.005f;
    speed = 10;
    lines = false;

    noiseRes = 2;
    xSize = 400;
    ySize = 600;
    // One vehicle per noiseRes pixels gives a 200 by 300 grid.
    xTotal = xSize / noiseRes;
    yTotal = ySize / noiseRes;

    overlay = new BImage(10, 10);
  }

  class Vehicle {
    float x, y, xv, yv, xf, yf;
    float angle, theta, speed, angleDelta;
    float hue, sat, bri;

    private final void init() {
      // set color values
      speed = random(2.0f,10.0f)*0.5f;
      hue = (25+random(15));
      
      sat = ((random(1)<0.15f ? 30 : 150 ) + (random(150)));
      bri = random(100);
    }

    Vehicle(int i, int j) {
      init();
      x = i * noiseRes;
      y = j * noiseRes;
    }

    void exist() {
      findVelocity();
      move();
      render();
    }

    void findVelocity() {
      // calc vector with perlin noise
      noiseVal = noise( (x - xCount) * noiseScale, (y - yCount) * noiseScale , noiseCount );
      
      // easing
      angle -= (angle - (noiseVal * 720)) * 0.2f;
      
      theta = -(angle * PI) / 180;
      xv = cos(theta) * speed;
      yv = sin(theta) * speed;  
    }

    void move() {
      // move & wrap!
      x -= xv;
      y -= yv;
      // Wraps with a 50 pixel margin over a span of width+100, so x -51 at width 400 becomes 449.
      if      (x < -50)     x += (width + 100);
      else if (x > width + 50) x -= (width + 100);
      if      (y < -50)     y += (height + 100);
      else if (y > height+ 50) y -= (height + 100);
    }

    void render() {
      // switch colors depending on the angle
      if (angle > 70 && angle < 250) {
        stroke(hue, sat, bri+(angle*1.5f), 20);
      } else { 
          // Adding 360 below 90 lets dif measure distance from 340 across the wrap: angle 10 gives
          // 370, so dif is about 0.33.
          float d2 = (angle<90 ? angle+360 : angle);
          float dif = abs(340-d2) / 90.0f;
          stroke(hue, sat*(0.50f+dif/2), bri+(angle*(2.0f-dif)), 20 + (1-dif)*20);
      }

      line(x, y, x+(xv*20), y+(yv*20) );
    }

  }
  
}
