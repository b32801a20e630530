/*
 * Runs the game on one canvas. A thread calls Tick and then repaints about every 50 ms, while key
 * events set bits in _keys and, in the menu, change its values. In a race, Tick runs Drive for
 * speed and sideways offset, then UpdateBend for the per-row curve in _decalX, then each
 * Opponent's Update. Update reads these fields and may raise _collision for Collide. paint reads
 * the same fields to draw the sky, grass, road, cars and text. Tick and keyPressed share the
 * object's lock, so a key that starts or leaves a race never lands halfway through a tick.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas and its loop (about 20 ticks a second): the menu, then the race with the
 * player's car, the road and the opponents, which read and write its fields.
 */
public class GameScreen extends Canvas implements Runnable {
    static final int SCREENWIDTH = 240, SCREENHEIGHT = 320;

    // Road rows 0 (horizon) to 169 (bottom of the screen), as Opponent indexes _decalX.
    static final int ROWS = 170;

    /**
     * Milliseconds per loop turn, which gives 20 ticks a second when a tick and its paint fit
     * inside it.
     */
    static final int TICK = 50;

    /**
     * Speed is clamped to 0..SPEED_MAX; at 640 a bend comes down 640 / 40 = 16 road rows a tick.
     */
    static final int SPEED_MAX = 640;

    static final byte NB_OPPONENTS = 5;

    // rows of road that the player drives in a bend once its start has reached the car
    static final int BEND_LENGTH = 600;

    static final byte MENU = 0, RACE = 1;

    // strings of trad.txt: the menu's lines come first, in their order
    static final int T_LEVEL = 1, T_FIRE = 4, T_START = 5;

    byte _state = MENU;

    byte _line;

    int _language = 2;

    MultiOutPut _out;

    boolean _running;

    /**
     * _cptMain counts every tick, menu included, and its parity paces the road's sideways steps.
     * _cptStart counts from StartRace and reveals the start text over 40 ticks.
     */
    int _cptMain, _cptStart;

    /**
     * One bit per game action, 1 << getGameAction(code): set on press, cleared on release, read by
     * Held.
     */
    int _keys;

    int _mode, _level, _difficulty;

    Random _rand = new Random();

    int _speed;

    /**
     * Sideways offset from -6 to 6. paint shifts road row y by _roadX * y / 6 pixels, so a
     * positive value moves the road left.
     */
    int _roadX;

    int[] _decalX = new int[ROWS];

    /**
     * StartRace resets these; nothing else in this class changes _escape or _cptEscape.
     */
    byte _escape;

    int _cptEscape;

    /**
     * At most one of these is true: _bend while a bend comes down from the horizon, _inBend once
     * it has reached the car.
     */
    boolean _bend, _inBend;

    /**
     * _bendY is the road row of the bend's start. _bendX is its signed strength, 8 to 16 either
     * way, stepped back to 0 after the bend.
     */
    int _bendY, _bendX;

    // The player's car is drawn from screen row _Y down; a road row is a screen row plus _vY, so
    // _Y + _vY is the road row of the car's front.
    int _Y = 280, _vY = -150;

    /**
     * Cleared before the opponents update each tick, so only this tick's Update calls can make
     * Tick run Collide.
     */
    boolean _collision;

    Opponent[] _opp = new Opponent[NB_OPPONENTS];

    Image2 _car, _explosion;

    Image2[] _cars = new Image2[3];

    public GameScreen() {
        setFullScreenMode(true);
        _out = new MultiOutPut(SCREENWIDTH, SCREENHEIGHT, 0, 1, _language);
        _car = new Image2("/gfx/car.png", 1, 1);
        _explosion = new Image2("/gfx/boom.png", 6, 1);
        // one sheet a sprite: a column an _anim, a row a _zoom
        for (int i = 0; i < 3; i++)
            _cars[i] = new Image2(new StringBuffer().append("/gfx/opponent").append(i)
                    .append(".png").toString(), 3, 7);
        for (byte n = 0; n < NB_OPPONENTS; n++)
            _opp[n] = new Opponent(this, n);
    }

    int Abs(int v) {
        return v < 0 ? -v : v;
    }

    void Start() {
        _running = true;
        new Thread(this).start();
    }

    /**
     * Each turn sleeps whatever is left of TICK after the tick and paint, or 1 ms if they overran;
     * a 30 ms turn sleeps 20 ms.
     */
    public void run() {
        while (_running) {
            long t = System.currentTimeMillis();
            Tick();
            repaint();
            // Blocks until the paint has run, so the measured time includes drawing and the next
            // Tick never starts during this frame.
            serviceRepaints();
            t = TICK - (System.currentTimeMillis() - t);
            try {
                Thread.sleep(t > 0 ? t : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Returns every race value to its start and reinitialises each opponent before switching to
     * RACE. _bendY is left alone because a new bend sets it to 0.
     */
    void StartRace() {
        _speed = 0;
        _roadX = 0;
        _escape = 0;
        _cptEscape = 0;
        _cptStart = 0;
        _bend = false;
        _inBend = false;
        _bendX = 0;
        for (int i = 0; i < NB_OPPONENTS; i++)
            _opp[i].Init();
        _state = RACE;
    }

    /**
     * In the menu only _cptMain advances. Opponents update after Drive and UpdateBend so they read
     * this tick's speed and _decalX, and Collide runs after all of them.
     */
    synchronized void Tick() {
        _cptMain++;
        if (_state != RACE)
            return;
        _cptStart++;
        Drive();
        UpdateBend();
        _collision = false;
        for (int i = 0; i < NB_OPPONENTS; i++)
            _opp[i].Update();
        if (_collision)
            Collide();
    }

    // An opponent between the car's front and back that touches it across explodes.
    void Collide() {
        for (int i = 0; i < NB_OPPONENTS; i++) {
            Opponent o = _opp[i];
            // The car's front is road row _Y + _vY = 280 - 150 = 130. An opponent collides on rows
            // 131 to 129 + the car's height, within the car's width of x = 120. Opponents already
            // exploding or repairing are skipped, so their _cptBoom is not restarted.
            if (!o._boom && !o._repair && o._posY > _Y + _vY
                    && o._posY < _Y + _vY + _car._height
                    && Abs(o._posX - SCREENWIDTH / 2) < _car._width) {
                o._boom = true;
                o._cptBoom = 0;
            }
        }
    }

    /**
     * Keys without a game action map to 0 and set bit 0, which no Held call tests.
     */
    boolean Held(int action) {
        return (_keys & (1 << action)) != 0;
    }

    void Drive() {
        // UP adds 10 a tick, so from rest the car needs 64 ticks to reach SPEED_MAX; DOWN takes
        // off 30, and no key takes off 5.
        if (Held(UP))
            _speed += 10;
        else if (Held(DOWN))
            _speed -= 30;
        else
            _speed -= 5;
        if (_speed > SPEED_MAX)
            _speed = SPEED_MAX;
        else if (_speed < 0)
            _speed = 0;

        // the road moves under the car, one step every second tick
        if (_cptMain % 2 == 0) {
            // One step every second tick: holding RIGHT for 4 ticks from 0 gives _roadX 2.
            if (Held(LEFT) && _roadX > -6)
                _roadX--;
            else if (Held(RIGHT) && _roadX < 6)
                _roadX++;
        }
    }

    /**
     * A bend starts at the horizon and comes down with the speed; rows beyond its start curve to
     * its side. Once it reaches the car the whole road bends for BEND_LENGTH rows, then
     * straightens.
     */
    void UpdateBend() {
        int front = _Y + _vY;
        // While a bend is on, its start comes _speed / 40 rows nearer each tick; at speed 0 it
        // stays put.
        if (_bend || _inBend)
            _bendY += _speed / 40;
        // The bend becomes current when it reaches the car's front, and ends once its start has
        // run BEND_LENGTH rows past the front, to row 731.
        if (_bend && _bendY >= front) {
            _bend = false;
            _inBend = true;
        } else if (_inBend && _bendY > front + BEND_LENGTH)
            _inBend = false;
        else if (!_bend && !_inBend) {
            // Between bends the strength first steps back to 0, straightening the road a little
            // each tick. Only then can a new bend start, with a chance of about 1 in 60 per tick.
            if (_bendX != 0)
                _bendX -= _bendX > 0 ? 1 : -1;
            else if (Abs(_rand.nextInt() % 60) == 0) {
                _bend = true;
                _bendY = 0;
                _bendX = (8 + Abs(_rand.nextInt() % 9)) * (_rand.nextInt() < 0 ? -1 : 1);
            }
        }
        // Rows above start shift by _bendX * (start - y) squared / 2048, more towards the horizon:
        // with _bendX 16 and start 130, row 0 shifts 132 pixels and row 129 none. Once the bend
        // reaches the car, start is the front, so the whole road ahead curves.
        int start = _bend ? _bendY : front;
        for (int y = 0; y < ROWS; y++)
            _decalX[y] = y < start ? _bendX * (start - y) * (start - y) / 2048 : 0;
    }

    /**
     * In a race only the 0 key acts, tested as a key code rather than an action, and it returns to
     * the menu. In the menu, UP adds 3, which is one line back modulo the 4 lines.
     */
    protected synchronized void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        _keys |= 1 << action;
        if (_state == RACE) {
            if (keyCode == KEY_NUM0)
                _state = MENU;
        } else if (action == FIRE)
            StartRace();
        else if (action == UP || action == DOWN)
            _line = (byte) ((_line + (action == UP ? 3 : 1)) % 4);
        else if (action == LEFT || action == RIGHT)
            ChangeValue(action == LEFT ? -1 : 1);
    }

    /**
     * Adding the count before the modulo keeps a step of -1 from going negative: level 0 with LEFT
     * gives (0 - 1 + 7) % 7 = 6.
     */
    void ChangeValue(int step) {
        if (_line == 0)
            _mode = (_mode + step + 2) % 2;
        else if (_line == 1)
            _level = (_level + step + 7) % 7;
        else if (_line == 2)
            _difficulty = (_difficulty + step + 4) % 4;
        else {
            // A new MultiOutPut is built so that the new language's strings are drawn.
            _language = (_language + step + 6) % 6;
            _out = new MultiOutPut(SCREENWIDTH, SCREENHEIGHT, 0, 1, _language);
        }
    }

    protected void keyReleased(int keyCode) {
        _keys &= ~(1 << getGameAction(keyCode));
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
        if (_state == MENU) {
            PaintMenu(g);
            return;
        }
        g.setColor(0x60A0FF);
        // The sky covers screen rows 0 to 149 (-_vY) and the grass rows 150 to 319; road row y is
        // drawn on screen row y + 150.
        g.fillRect(0, 0, SCREENWIDTH, -_vY);
        g.setColor(0x208020);
        g.fillRect(0, -_vY, SCREENWIDTH, ROWS);
        // each row in the perspective of Opponent._posX
        g.setColor(0x707070);
        // Row y is 60 + 2y wide from x = 90 - y, centred on x = 120 when straight: row 0 spans 90
        // to 149, row 169 spans -79 to 318.
        for (int y = 0; y < ROWS; y++)
            g.fillRect(90 - y - _roadX * y / 6 + _decalX[y], y - _vY, 60 + 2 * y, 1);

        _car.draw(g, SCREENWIDTH / 2, _Y, Graphics.VCENTER);
        for (int i = 0; i < NB_OPPONENTS; i++) {
            Opponent o = _opp[i];
            // Opponents are drawn at their road row moved to screen rows. An exploding one shows
            // frame _cptBoom of the explosion; the others show frame _zoom * 3 + _anim of their
            // sheet.
            if (o._boom)
                _explosion.drawFrame(g, o._posX, o._posY - _vY, o._cptBoom,
                        Graphics.BOTTOM | Graphics.VCENTER);
            else if (o._onScreen)
                _cars[o._sprite].drawFrame(g, o._posX, o._posY - _vY, o._zoom * 3 + o._anim,
                        Graphics.BOTTOM | Graphics.VCENTER);
        }
        // The speed sits 4 pixels from the right; the level value follows its label by 8 pixels
        // and is shown counting from 1.
        _out.printValue(g, -4, 4, _speed, Graphics.RIGHT);
        _out.print(g, 4, 4, T_LEVEL);
        _out.printValue(g, 8 + _out.iTradSize[T_LEVEL], 4, _level + 1);
        // For the first 40 ticks the start text shows its first _cptStart letters. It is placed by
        // its full width, so it does not move as it grows.
        if (_cptStart < 40)
            _out.printLen(g, (SCREENWIDTH - _out.iTradSize[T_START]) / 2, 60, T_START, _cptStart);
    }

    // In MultiOutPut VCENTER centres across and HCENTER down: the lines are placed from the middle.
    void PaintMenu(Graphics g) {
        int[] values = { _mode, _level + 1, _difficulty, _language };
        int h = _out.iCharSizeY;
        g.setColor(0x000040);
        g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
        g.setColor(0x4040A0);
        // The bar starts 4 pixels above the chosen line's label. At 2h + 12 high it reaches 4
        // pixels below that line's value, which sits h + 4 under the label.
        g.fillRect(0, (SCREENHEIGHT - h) / 2 - 84 + _line * 40, SCREENWIDTH, 2 * h + 12);
        for (int i = 0; i < 4; i++) {
            _out.print(g, 0, i * 40 - 80, i, Graphics.VCENTER | Graphics.HCENTER);
            _out.printValue(g, 0, i * 40 - 76 + h, values[i], Graphics.VCENTER | Graphics.HCENTER);
        }
        _out.print(g, 0, 90, T_FIRE, Graphics.VCENTER | Graphics.HCENTER);
    }
}
