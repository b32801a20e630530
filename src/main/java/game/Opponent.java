/*
 * Moves one rival car along the road each frame and flags a collision on GameScreen. Init places
 * the car behind the start and picks a lane by random value. Update moves it by its speed gap to
 * the player, projects its lane to a screen x, changes its top speed by difficulty, and runs the
 * explosion and repair phases. It also sets the car's zoom and its sideways lean in bends. The car
 * reads road data from GameScreen and writes the shared _escape, _cptEscape and _collision fields
 * there.
 */
package game;

public class Opponent {
    GameScreen _gs;

    byte _num;

    int _pos;

    int _posX;

    int _posY;

    int _decalX;

    static final byte NICE = 0, NORMAL = 1, AGRESSIVE = 2, FINAL = 3;

    int _speed;

    int _speedX;

    int _speedMax;

    int _acc;

    byte _anim;

    byte _sprite;

    byte _zoom;

    boolean _onScreen;

    boolean _boom;

    byte _cptBoom;

    boolean _repair;

    byte _cptRepair;

    static final int[] _accel = { 10, 10, 20, 20, 30, 30, 40 },
            _speedM = { 460, 460, 460, 460, 460, 500, 500 };

    static final byte ZOOM_MAX = 6;

    static final int _delay[] = { 500, 350, 450, 450, 600, 600, 400 };

    public Opponent(GameScreen gs, byte n) {
        _gs = gs;
        // jamais trois voitures adverses de meme couleur
        _num = n;
        _sprite = (byte) (n % 3);
    }

    void Init() {

        if (_gs._mode == 0) {
            // Cars start at a negative _posY, further back for higher numbers: in level 1, car 2
            // starts at -10 - 2 * 350 = -710.
            _posY = -10 - _num * _delay[_gs._level];
            _speedMax = 460;
            _acc = 20;
        } else {
            _speedMax = _speedM[_gs._level];
            _acc = _accel[_gs._level];
            switch (_gs._level) {
            case 0:
                _posY = -10 - _num * 300;
                break;
            case 1:
                _posY = -100 - _num * 600;
                break;
            case 2:
                _posY = -10 - _num * 400;
                break;
            case 3:
                _posY = -10 - _num * 300;
                break;
            case 4:
                _posY = -120 - _num * 800;
                break;
            case 6:
                _posY = -150;
                break;
            }
        }

        // place le concurent aleatoirement sur 3 file
        _pos = _gs.Abs(_gs._rand.nextInt() % 3) + 1;
        _decalX = 0;
        _speed = 0;
        _speedX = 0;
        _zoom = 0;

        _boom = false;
        _cptBoom = 0;
        _repair = false;
        _cptRepair = 0;
    }

    void Update() {
        // simple vitesse adversaire
        int s = _gs._speed - _speed;

        // s is the speed gap taken before this frame's acceleration. Acceleration can pass
        // _speedMax by up to _acc, and the next frame brings it back down.
        if (_speed < _speedMax)
            _speed += _acc;
        else if (_speed > _speedMax)
            _speed = _speedMax;

        _onScreen = true;
        if (_posY <= 5)
            _onScreen = false;
        else if (_posY > 130)
            _onScreen = false;

        // decalage de l'adversaire
        if (!_boom && !_repair) {
            // A faster player moves the car down the screen: a player at 500 against a car at 300
            // adds 200 / 40 = 5.
            _posY += s / 40;

            // The bounds keep _posY a valid index into _gs._decalX. The term (60 + 2 * _posY) *
            // _pos / 4 widens the lanes lower on the screen, so at _posY 40, lane 2 adds 70.
            if (_posY > 0 && _posY < GameScreen.ROWS) {
                if (_decalX < 0)
                    _decalX++;
                else if (_decalX > 0)
                    _decalX--;
                // calcule de la position finale
                _posX = 90 - _posY + _decalX - _gs._roadX * _posY / 6
                        + _gs._decalX[_posY] + ((60 + _posY * 2) * _pos / 4);
            }

            // NICE has no case, so its top speed stays as Init set it. NORMAL and AGRESSIVE raise
            // it only inside a band near the bottom of the screen.
            switch (_gs._difficulty) {
            case NORMAL:
                if (_posY > 85 && _posY < 130)
                    _speedMax = 500;
                else
                    _speedMax = _speedM[_gs._level];
                break;
            case AGRESSIVE:

                if (_posY <= 130 && _posY >= 95)
                    _speedMax = 540;
                else
                    _speedMax = _speedM[_gs._level];
                break;
            case FINAL:
                // la voiture qui s'enfuit
                if (_posY > 65 && _gs._escape == 0) {
                    _gs._escape = 1;
                    _gs._cptEscape = 1;
                } else if (_posY > 65 && _gs._escape == 2) {
                    _gs._escape = 3;
                    _gs._cptEscape = 1;
                }
                if (_gs._cptEscape > 0) {
                    _gs._cptEscape++;
                    if (_gs._cptEscape > 100) {
                        _gs._cptEscape = 0;
                        _gs._escape++;
                    }

                    _speedMax = 680;
                } else if (_gs._escape == 0) {
                    _speedMax = 560;
                } else
                    _speedMax = 520;
                break;
            }

            // anim adversaire
            if (_speedX < 0)
                _anim = 0;
            else if (_speedX > 0)
                _anim = 2;
            else
                _anim = 1;

        } else {
            // c'est une explopse
            if (_boom) {
                // The exploding car stops and slides down faster when the player is fast. _cptBoom
                // advances only on even _gs._cptMain ticks, so the blast lasts about 12 frames
                // before a repair phase of 51 updates.
                _speed = 0;

                if (_gs._speed > 350)
                    _posY += 6;
                else if (_gs._speed > 200)
                    _posY += 4;
                else if (_gs._speed > 100)
                    _posY += 2;

                if (_gs._cptMain % 2 == 0)
                    _cptBoom++;

                if (_cptBoom > 5) {
                    _onScreen = false;
                    _boom = false;
                    _repair = true;
                    _cptRepair = 0;
                }
            }

            else if (_repair) {
                if (_gs._speed > 350)
                    _posY += 6;
                else if (_gs._speed > 200)
                    _posY += 4;
                else if (_gs._speed > 100)
                    _posY += 2;

                _cptRepair++;

                if (_cptRepair > 50)
                    _repair = false;
            }
        }

        // zero si trop loin
        _zoom = (byte) (_posY / 13);

        // Zoom is _posY / 13 kept within 0 to ZOOM_MAX: 50 gives 3, and 100 gives 7, which is cut
        // to 6.
        if (_zoom < 0)
            _zoom = 0;
        if (_zoom > ZOOM_MAX)
            _zoom = ZOOM_MAX;

        // _speedX is cleared each frame and set to the sign of _bendX only when the bend row is
        // near the car. The animation above reads the value left from the previous frame.
        _speedX = 0;
        if ((_gs._bend || _gs._inBend) && _gs._bendY >= (_posY - 20)
                && _gs._bendY <= (_posY + 10)) {
            if (_gs._bendX < 0)
                _speedX = -1;
            else if (_gs._bendX > 0)
                _speedX = 1;
        }

        // Collisions
        if (_posY > (_gs._Y + _gs._vY))
            _gs._collision = true;
    }
}
