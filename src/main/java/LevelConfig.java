/**
 * Per-level and per-wave settings, written into fields by configureLevel and read from the fields
 * afterwards. Values persist between calls, so fields not reassigned by a call keep their earlier
 * contents.
 */
public final class LevelConfig {

    /**
     * x is measured from the centre of the stored width. textStart and textEnd line up with the id
     * blocks in TutorialText.
     */
    int width, x, y, type, count, flag, speed, length,
            rows, period, textStart, textEnd, variant;
    /**
     * Set true by every known level. Nothing here sets it back to false.
     */
    boolean active = false;

    /**
     * Only width is stored; height is accepted but not kept. Every x offset below is relative to
     * width / 2.
     */
    public LevelConfig(int width, int height) {

        this.width = width;
    }

    /**
     * Sets level-wide fields first, then the wave fields for that level. An unknown level changes
     * nothing. A known level with an unknown wave still updates rows, period, active, textStart,
     * textEnd and variant, but x, y, type, count, flag, speed and length keep the values from the
     * previous call.
     */
    public final void configureLevel(int level, int wave) {
        // Levels 0 to 9 exist. period rises with the level: 50 for level 0, then 55 to 63 for
        // levels 1 to 9.
        switch (level) {
            case 0:

                // These are assigned before the wave switch, so they are correct for the level
                // even when the wave is missing.
                rows = 7;
                period = 50;                
                active = true;
                // Ids 0 to 64 in TutorialText, the opening briefing.
                textStart = 0;
                textEnd = 64;
                variant = 0;


                // Level 0 defines waves 0 to 6.
                switch (wave) {

                    case 0:
                        // With width 176, width / 2 is 88, so x is 80. Integer division drops the
                        // half on odd widths: 177 also gives 88.
                        x = (width / 2) - 8;
                        y = -64;
                        type = 1;
                        count = 10;
                        flag = 1;
                        speed = 10;
                        length = 10;
                        break;

                    case 1:
                        // Waves 1 to 6 differ only in x, at offsets of -16, -32, -48, 0, +16 and
                        // +32 from the centre. With width 176 the -48 offset gives x = 40. A width
                        // under 96 would make that x negative, for example width 80 gives 40 - 48
                        // = -8.
                        x = (width / 2) - 16;
                        y = -48;
                        type = 0;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 2;
                        break;

                    case 2:
                        x = (width / 2) - 32;
                        y = -48;
                        type = 0;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 2;
                        break;

                    case 3:
                        x = (width / 2) - 48;
                        y = -48;
                        type = 0;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 2;
                        break;

                    case 4:
                        x = (width / 2);
                        y = -48;
                        type = 0;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 2;
                        break;

                    case 5:
                        x = (width / 2) + 16;
                        y = -48;
                        type = 0;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 2;
                        break;

                    case 6:
                        x = (width / 2) + 32;
                        y = -48;
                        type = 0;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 2;
                        break;
                }

                break;

            case 1:

                // Levels 1 to 9 define their own waves 0 to 4. Waves above 4 are present only for
                // some levels.
                rows = 5;
                period = 55;                
                active = true;
                // Ids 65 to 76, directly after level 0's range.
                textStart = 65;
                textEnd = 76;
                variant = 1;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 1;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 5;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -50;
                        type = 2;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 10;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 1;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 5;
                        break;

                    case 3:
                        x = (width / 2) - 16;
                        y = -34;
                        type = 1;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 5;
                        break;

                    case 4:
                        x = (width / 2);
                        y = -34;
                        type = 1;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 5;
                        break;
                }

                break;

            case 2:

                rows = 5;
                // Each level's period is one more than the level before, from level 1 onward.
                period = 56;                
                active = true;
                textStart = 77;
                textEnd = 88;
                variant = 1;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 24;
                        y = -34;
                        type = 2;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 2;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -50;
                        type = 3;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 12;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -34;
                        type = 2;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 2;
                        break;

                    case 3:
                        x = (width / 2) - 24;
                        y = -66;
                        type = 2;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 3;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -66;
                        type = 2;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 3;
                        break;
                }

                break;

            case 3:

                rows = 5;
                period = 57;                
                active = true;
                textStart = 89;
                textEnd = 106;
                variant = 0;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 24;
                        y = -34;
                        type = 3;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 5;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -50;
                        type = 4;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 10;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -34;
                        type = 3;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 5;
                        break;

                    case 3:
                        x = (width / 2) - 16;
                        y = -58;
                        type = 4;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 10;
                        break;

                    case 4:
                        x = (width / 2);
                        y = -58;
                        type = 4;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 10;
                        break;
                }

                break;

            case 4:

                // Level 4 has no wave 5, so a call for that wave keeps the previous wave's x, y,
                // type and other wave fields.
                rows = 8;
                period = 58;                
                active = true;
                textStart = 107;
                textEnd = 112;
                variant = 1;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 24;
                        y = -34;
                        type = 4;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 6;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -50;
                        type = 5;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 12;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -34;
                        type = 4;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 6;
                        break;

                    case 3:
                        x = (width / 2) - 24;
                        y = -66;
                        type = 4;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 6;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -66;
                        type = 4;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 6;
                        break;

                    // Waves 6 and 7 here use count 1 and speed 0, unlike the count 15 and speed 10
                    // of the earlier waves. They are placed mirror-wise at -40 and +24 from
                    // centre.
                    case 6:
                        x = (width / 2) - 40;
                        y = -100;
                        type = 5;
                        count = 1;
                        flag = 1;
                        speed = 0;
                        length = 5;
                        break;

                    case 7:
                        x = (width / 2) + 24;
                        y = -100;
                        type = 5;
                        count = 1;
                        flag = 1;
                        speed = 0;
                        length = 5;
                        break;
                }

                break;

            case 5:

                rows = 7;
                period = 59;                
                active = true;
                textStart = 113;
                textEnd = 120;
                variant = 2;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 6;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 7;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -34;
                        type = 6;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 7;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 6;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 7;
                        break;

                    case 3:
                        x = (width / 2) - 24;
                        y = -66;
                        type = 5;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 4;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -66;
                        type = 5;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 4;
                        break;

                    // Level 5 defines wave 6 but neither wave 5 nor wave 7. Those calls leave the
                    // wave fields from the previous call in place.
                    case 6:
                        x = (width / 2) - 8;
                        y = -66;
                        type = 5;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 4;
                        break;
                }
                break;

            case 6:

                rows = 8;
                period = 60;                
                active = true;
                textStart = 121;
                textEnd = 132;
                variant = 0;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 8;
                        y = -50;
                        type = 7;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 7;
                        break;

                    case 1:
                        x = (width / 2) - 8;
                        y = -34;
                        type = 7;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 7;
                        break;

                    case 2:
                        x = (width / 2) - 8;
                        y = -66;
                        type = 7;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 7;
                        break;

                    case 3:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 6;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 4;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 6;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 4;
                        break;

                    // Waves 6 and 7 use count 1 and speed 9, the only speed other than 10 or 0 in
                    // this table.
                    case 6:
                        x = (width / 2) - 16;
                        y = -100;
                        type = 7;
                        count = 1;
                        flag = 0;
                        speed = 9;
                        length = 4;
                        break;

                    case 7:
                        x = (width / 2) + 8;
                        y = -100;
                        type = 7;
                        count = 1;
                        flag = 0;
                        speed = 9;
                        length = 4;
                        break;
                }

                break;

            case 7:

                rows = 8;
                period = 61;
                active = true;
                textStart = 133;
                textEnd = 140;
                variant = 1;

                switch (wave) {

                    // Level 7 is the first level with every wave from 0 to 7 defined.
                    case 0:
                        x = (width / 2) - 8;
                        y = -34;
                        type = 8;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 5;
                        break;

                    case 1:
                        x = (width / 2) - 30;
                        y = -34;
                        type = 8;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 5;
                        break;

                    case 2:
                        x = (width / 2) + 12;
                        y = -34;
                        type = 8;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 5;
                        break;

                    case 3:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 7;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 3;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 7;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 3;
                        break;

                    case 5:
                        x = (width / 2) - 8;
                        y = -66;
                        type = 8;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 6;
                        break;

                    case 6:
                        x = (width / 2) - 30;
                        y = -66;
                        type = 8;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 6;
                        break;

                    case 7:
                        x = (width / 2) + 12;
                        y = -66;
                        type = 8;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 6;
                        break;
                }
                
                break;

            case 8:

                rows = 8;
                period = 62;                
                active = true;
                textStart = 141;
                textEnd = 147;
                variant = 0;

                switch (wave) {

                    case 0:
                        x = (width / 2) - 8;
                        y = -34;
                        type = 9;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 13;
                        break;

                    case 1:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 8;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 5;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 8;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 5;
                        break;

                    case 3:
                        x = (width / 2) - 40;
                        y = -66;
                        type = 9;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 6;
                        break;

                    case 4:
                        x = (width / 2) + 24;
                        y = -66;
                        type = 9;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 6;
                        break;

                    // Waves 5 to 7 share x and type 0 with count 1 and speed 0. Only y (-100,
                    // -150, -200) and length (3, 4, 5) change from one to the next.
                    case 5:
                        x = (width / 2) - 8;
                        y = -100;
                        type = 0;
                        count = 1;
                        flag = 0;
                        speed = 0;
                        length = 3;
                        break;

                    case 6:
                        x = (width / 2) - 8;
                        y = -150;
                        type = 0;
                        count = 1;
                        flag = 0;
                        speed = 0;
                        length = 4;
                        break;

                    case 7:
                        x = (width / 2) - 8;
                        y = -200;
                        type = 0;
                        count = 1;
                        flag = 0;
                        speed = 0;
                        length = 5;
                        break;
                }

                break;

            case 9:

                rows = 8;
                period = 63;
                active = true;
                textStart = 148;
                // Ends at 160, the highest id TutorialText handles. A later level would need new
                // ids beyond it.
                textEnd = 160;
                variant = 1;

                switch (wave) {

                    // All eight waves are defined. Waves 5 to 7 repeat the x positions of waves 0
                    // to 2, one row further up at y -66 instead of -34.
                    case 0:
                        x = (width / 2) - 8;
                        y = -34;
                        type = 9;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 4;
                        break;

                    case 1:
                        x = (width / 2) - 24;
                        y = -34;
                        type = 9;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 4;
                        break;

                    case 2:
                        x = (width / 2) + 8;
                        y = -34;
                        type = 9;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 4;
                        break;

                    case 3:
                        x = (width / 2) - 24;
                        y = -50;
                        type = 10;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 8;
                        break;

                    case 4:
                        x = (width / 2) + 8;
                        y = -50;
                        type = 10;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 8;
                        break;

                    case 5:
                        x = (width / 2) - 8;
                        y = -66;
                        type = 9;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 4;
                        break;

                    case 6:
                        x = (width / 2) - 24;
                        y = -66;
                        type = 9;
                        count = 15;
                        flag = 0;
                        speed = 10;
                        length = 4;
                        break;

                    case 7:
                        x = (width / 2) + 8;
                        y = -66;
                        type = 9;
                        count = 15;
                        flag = 1;
                        speed = 10;
                        length = 4;
                        break;
                }

                break;
        }
    }
}
