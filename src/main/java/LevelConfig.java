/**
 * Builds the spawn settings for one wave of one level and leaves them in public-package fields for
 * the caller to read. The constructor stores the screen width. Each configureLevel(level, wave)
 * call then overwrites the level-wide values (waveSize, enemyTotal, the text range, bonusType)
 * and, when the wave exists, the seven per-wave values. Every x is an offset from width / 2, so a
 * wave keeps the same placement relative to the centre on any screen. No value is computed or
 * returned, and the fields persist between calls, so a caller should read them right after each
 * call.
 */
public final class LevelConfig {

    /**
     * x and y are set only by the inner wave switch; the others after y describe the wave.
     * waveSize, enemyTotal, textStart, textEnd and bonusType are set by the outer level switch.
     * All start at 0 until configureLevel reaches a known level. For levels 0 to 3 and 7 to 9,
     * waveSize equals the number of wave cases that level defines. textStart and textEnd run 0-64,
     * 65-76, 77-88, 89-106, 107-112, 113-120, 121-132, 133-140, 141-147 and 148-160 for levels 0
     * to 9, covering 0 to 160 with no gap or overlap.
     */
    int width, x, y, type, speed, flag, mode, length,
            waveSize, enemyTotal, textStart, textEnd, bonusType;
    /**
     * Starts false and is set true by each of the ten known levels; nothing in this class sets it
     * back to false. It reads false only before the first call with a level from 0 to 9.
     */
    boolean showText = false;

    /**
     * Only width is kept. Each x below is derived from width / 2 with integer division, so widths
     * 176 and 177 both give a centre of 88.
     */
    public LevelConfig(int width, int height) {

        this.width = width;
    }

    /**
     * Sets level-wide fields first, then the wave fields for that level. An unknown level changes
     * nothing. A known level with an unknown wave still updates waveSize, enemyTotal, showText,
     * textStart, textEnd and bonusType, but x, y, type, speed, flag, mode and length keep the
     * values from the previous call.
     */
    public final void configureLevel(int level, int wave) {
        // Levels 0 to 9 exist. enemyTotal rises with the level: 50 for level 0, then 55 to 63 for
        // levels 1 to 9.
        switch (level) {
            // Level 0 defines all seven waves, 0 to 6, matching its waveSize of 7. Its wave types
            // are 1 and 0. In the same way, each level n up to 7 uses types n and n + 1.
            case 0:

                waveSize = 7;
                enemyTotal = 50;                
                showText = true;
                textStart = 0;
                textEnd = 64;
                bonusType = 0;


                // Each wave case assigns all seven per-wave fields, so the result never mixes
                // values from two waves. A wave number with no case skips the whole block.
                switch (wave) {

                    // The only wave in the table with speed 10. With width 176 it starts at x = 88
                    // - 8 = 80, y = -64. The negative y puts it above the top edge, and it has
                    // length 10 against the length 2 of the six waves that follow.
                    case 0:
                        x = (width / 2) - 8;
                        y = -64;
                        type = 1;
                        speed = 10;
                        flag = 1;
                        mode = 10;
                        length = 10;
                        break;

                    // Waves 1 to 6 differ only in x. The offsets are -16, -32, -48, 0, +16 and
                    // +32, so with width 176 they give x = 72, 56, 40, 88, 104 and 120, in
                    // 16-pixel steps across the centre.
                    case 1:
                        x = (width / 2) - 16;
                        y = -48;
                        type = 0;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 2;
                        break;

                    case 2:
                        x = (width / 2) - 32;
                        y = -48;
                        type = 0;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 2;
                        break;

                    case 3:
                        x = (width / 2) - 48;
                        y = -48;
                        type = 0;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 2;
                        break;

                    // Offset 0 puts this wave exactly at width / 2. For width 176 that is 88.
                    case 4:
                        x = (width / 2);
                        y = -48;
                        type = 0;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 2;
                        break;

                    case 5:
                        x = (width / 2) + 16;
                        y = -48;
                        type = 0;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 2;
                        break;

                    case 6:
                        x = (width / 2) + 32;
                        y = -48;
                        type = 0;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 2;
                        break;
                }

                break;

            // Level 1 has five waves, 0 to 4, using types 1 and 2. Its text range 65 to 76 starts
            // right after level 0's 64.
            case 1:

                waveSize = 5;
                enemyTotal = 55;                
                showText = true;
                textStart = 65;
                textEnd = 76;
                bonusType = 1;

                switch (wave) {

                    // Waves 0 to 2 form a row at y = -50 with offsets -24, -8 and +8. Waves 3 and
                    // 4 form a second row at y = -34 with offsets -16 and 0, between the first
                    // row's columns. For width 176 the first row is at x = 64, 80 and 96.
                    case 0:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 1;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 5;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -50;
                        type = 2;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 10;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 1;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 5;
                        break;

                    // y = -34 is 16 above the first row's -50, so the second row is nearer the top
                    // edge.
                    case 3:
                        x = (width / 2) - 16;
                        y = -34;
                        type = 1;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 5;
                        break;

                    case 4:
                        x = (width / 2);
                        y = -34;
                        type = 1;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 5;
                        break;
                }

                break;

            // Level 2 uses types 2 and 3. Its wave 1 is the longest of the level, with length 12.
            case 2:

                waveSize = 5;
                // Each level's enemyTotal is one more than the level before, from level 1 onward.
                enemyTotal = 56;                
                showText = true;
                textStart = 77;
                textEnd = 88;
                bonusType = 1;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 24;
                        y = -34;
                        type = 2;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 2;
                        break;

                    // The middle wave of the -34 / -50 / -34 pattern. It is the only type 3 wave
                    // in this level.
                    case 1:
                        x = (width / 2) - 8;
                        y = -50;
                        type = 3;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 12;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -34;
                        type = 2;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 2;
                        break;

                    // Waves 3 and 4 sit further up at y = -66, with offsets -24 and +8. These are
                    // 16 either side of -8, the same spread as waves 0 and 2.
                    case 3:
                        x = (width / 2) - 24;
                        y = -66;
                        type = 2;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 3;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -66;
                        type = 2;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 3;
                        break;
                }

                break;

            // Level 3 repeats level 2's layout: -24, -8, +8 in a row, then two more waves. It
            // swaps in types 3 and 4, and its text range 89 to 106 is the longest after level 0's.
            case 3:

                waveSize = 5;
                enemyTotal = 57;                
                showText = true;
                textStart = 89;
                textEnd = 106;
                bonusType = 0;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 24;
                        y = -34;
                        type = 3;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 5;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -50;
                        type = 4;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 10;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -34;
                        type = 3;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 5;
                        break;

                    case 3:
                        x = (width / 2) - 16;
                        y = -58;
                        type = 4;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 10;
                        break;

                    case 4:
                        x = (width / 2);
                        y = -58;
                        type = 4;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 10;
                        break;
                }

                break;

            // Level 4 declares waveSize 8 but defines waves 0 to 4, 6 and 7 with no case 5. A call
            // with wave 5 updates the level fields above and keeps x, y, type, speed, flag, mode
            // and length from whatever call came before.
            case 4:

                waveSize = 8;
                enemyTotal = 58;                
                showText = true;
                textStart = 107;
                textEnd = 112;
                bonusType = 1;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 24;
                        y = -34;
                        type = 4;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 6;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -50;
                        type = 5;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 12;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -34;
                        type = 4;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 6;
                        break;

                    case 3:
                        x = (width / 2) - 24;
                        y = -66;
                        type = 4;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 6;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -66;
                        type = 4;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 6;
                        break;

                    // Waves 6 and 7 here use speed 1 and mode 0, unlike the speed 15 and mode 10
                    // of the earlier waves. They are placed mirror-wise at -40 and +24 from
                    // centre.
                    case 6:
                        x = (width / 2) - 40;
                        y = -100;
                        type = 5;
                        speed = 1;
                        flag = 1;
                        mode = 0;
                        length = 5;
                        break;

                    case 7:
                        x = (width / 2) + 24;
                        y = -100;
                        type = 5;
                        speed = 1;
                        flag = 1;
                        mode = 0;
                        length = 5;
                        break;
                }

                break;

            // Level 5 is the only level that sets bonusType 2; the other levels use 0 or 1. It
            // uses types 5 and 6 with waveSize 7.
            case 5:

                waveSize = 7;
                enemyTotal = 59;                
                showText = true;
                textStart = 113;
                textEnd = 120;
                bonusType = 2;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 6;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 7;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -34;
                        type = 6;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 7;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 6;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 7;
                        break;

                    case 3:
                        x = (width / 2) - 24;
                        y = -66;
                        type = 5;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 4;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -66;
                        type = 5;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 4;
                        break;

                    // Level 5 defines waves 0 to 4 and 6 but not 5. Wave 6 reuses the -8 offset at
                    // y = -66, filling the gap between waves 3 and 4 at -24 and +8.
                    case 6:
                        x = (width / 2) - 8;
                        y = -66;
                        type = 5;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 4;
                        break;
                }
                break;

            // Level 6 uses types 6 and 7. Its text range is 121 to 132. It again lacks a case 5
            // while declaring waveSize 8.
            case 6:

                waveSize = 8;
                enemyTotal = 60;                
                showText = true;
                textStart = 121;
                textEnd = 132;
                bonusType = 0;

                switch (wave) {

                    // Waves 0 to 2 share x = width / 2 - 8 and type 7 and are separated only by y:
                    // -50, -34 and -66. With width 176 all three start at x = 80 in one column.
                    case 0:
                        x = (width / 2) - 8;
                        y = -50;
                        type = 7;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 7;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -34;
                        type = 7;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 7;
                        break;

                    case 2:
                        x = (width / 2) - 8;
                        y = -66;
                        type = 7;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 7;
                        break;

                    case 3:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 6;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 4;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 6;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 4;
                        break;

                    // Waves 6 and 7 use speed 1 and mode 9, the only mode other than 10 or 0 in
                    // this table.
                    case 6:
                        x = (width / 2) - 16;
                        y = -100;
                        type = 7;
                        speed = 1;
                        flag = 0;
                        mode = 9;
                        length = 4;
                        break;

                    case 7:
                        x = (width / 2) + 8;
                        y = -100;
                        type = 7;
                        speed = 1;
                        flag = 0;
                        mode = 9;
                        length = 4;
                        break;
                }

                break;

            // Level 7 is the first level to define every wave from 0 to 7. Its waves use types 7
            // and 8.
            case 7:

                waveSize = 8;
                enemyTotal = 61;
                showText = true;
                textStart = 133;
                textEnd = 140;
                bonusType = 1;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 8;
                        y = -34;
                        type = 8;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 5;
                        break;

                    case 1:
                        // Offsets -30 and +12 are 22 and 20 away from the -8 of wave 0, so this
                        // row is slightly off-centre. With width 176 the three waves start at 58,
                        // 80 and 100.
                        x = (width / 2) - 30;
                        y = -34;
                        type = 8;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 5;
                        break;

                    case 2:
                        x = (width / 2) + 12;
                        y = -34;
                        type = 8;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 5;
                        break;

                    case 3:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 7;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 3;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 7;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 3;
                        break;

                    case 5:
                        x = (width / 2) - 8;
                        y = -66;
                        type = 8;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 6;
                        break;

                    case 6:
                        x = (width / 2) - 30;
                        y = -66;
                        type = 8;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 6;
                        break;

                    case 7:
                        x = (width / 2) + 12;
                        y = -66;
                        type = 8;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 6;
                        break;
                }
                
                break;

            // Level 8 uses types 8 and 9 for waves 0 to 4. It then switches to type 0, the type
            // level 0 used, for the slow waves 5 to 7.
            case 8:

                waveSize = 8;
                enemyTotal = 62;                
                showText = true;
                textStart = 141;
                textEnd = 147;
                bonusType = 0;

                switch (wave) {

                    // Wave 0 has length 13, the largest length in the whole table.
                    case 0:
                        x = (width / 2) - 8;
                        y = -34;
                        type = 9;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 13;
                        break;

                    case 1:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 8;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 5;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 8;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 5;
                        break;

                    case 3:
                        x = (width / 2) - 40;
                        y = -66;
                        type = 9;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 6;
                        break;

                    case 4:
                        x = (width / 2) + 24;
                        y = -66;
                        type = 9;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 6;
                        break;

                    // Waves 5 to 7 share x and type 0 with speed 1 and mode 0. Only y (-100,
                    // -150, -200) and length (3, 4, 5) change from one to the next.
                    case 5:
                        x = (width / 2) - 8;
                        y = -100;
                        type = 0;
                        speed = 1;
                        flag = 0;
                        mode = 0;
                        length = 3;
                        break;

                    case 6:
                        x = (width / 2) - 8;
                        y = -150;
                        type = 0;
                        speed = 1;
                        flag = 0;
                        mode = 0;
                        length = 4;
                        break;

                    case 7:
                        x = (width / 2) - 8;
                        y = -200;
                        type = 0;
                        speed = 1;
                        flag = 0;
                        mode = 0;
                        length = 5;
                        break;
                }

                break;

            // Level 9 is the last level handled. Its textEnd of 160 is the highest text id. Waves
            // 0 to 2, 3 to 4 and 5 to 7 form three rows at y = -34, -50 and -66.
            case 9:

                waveSize = 8;
                enemyTotal = 63;
                showText = true;
                textStart = 148;
                textEnd = 160;
                bonusType = 1;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 8;
                        y = -34;
                        type = 9;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 4;
                        break;

                    case 1:
                        x = (width / 2) - 24;
                        y = -34;
                        type = 9;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 4;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -34;
                        type = 9;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 4;
                        break;

                    // Waves 3 and 4 use type 10, the highest type value set anywhere, and length
                    // 8. Every other level 9 wave is type 9 with length 4.
                    case 3:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 10;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 8;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 10;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 8;
                        break;

                    case 5:
                        x = (width / 2) - 8;
                        y = -66;
                        type = 9;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 4;
                        break;

                    case 6:
                        x = (width / 2) - 24;
                        y = -66;
                        type = 9;
                        speed = 15;
                        flag = 0;
                        mode = 10;
                        length = 4;
                        break;

                    case 7:
                        x = (width / 2) + 8;
                        y = -66;
                        type = 9;
                        speed = 15;
                        flag = 1;
                        mode = 10;
                        length = 4;
                        break;
                }

                // Without this break, level 9 would fall out of the switch anyway since it is the
                // last case. A level outside 0 to 9 matches no case and changes no field.
                break;
        }
    }
}
