/**
 * Maps a numeric id from 0 to 160 to one short line of English text. Most lines end mid-sentence,
 * so the text reads as prose only when consecutive ids are fetched in order. The result is stored
 * in one static field that getLine then returns. An id with no case therefore hands back whatever
 * the previous call set, or null if no known id has been looked up yet. The id span 0 to 160 is
 * the span that LevelConfig's textStart and textEnd pairs cover from level 0 to level 9.
 */
public final class TutorialText {

    /**
     * Shared by every caller because it is static. Each matching case overwrites it, and it keeps
     * its old value across calls when the id matches nothing. Its null start value is what getLine
     * returns if the first ids requested are all outside 0 to 160.
     */
    private static String currentLine = null;
    
    /**
     * Looks the id up in one switch and returns the shared field afterwards rather than from
     * inside each case. Negative ids and ids above 160 fall through the switch untouched and
     * return the previous result. Callers that walk a range should stay within the bounds
     * LevelConfig gives, for example 65 to 76 for level 1.
     */
    public static String getLine(int line_id) {
        // Every case is wrapped in braces that declare nothing, so they only group the statements.
        // Every case ends in break, so exactly one string is stored per matching id and none falls
        // through to the next.
        switch (line_id) {
            // Ids 0 to 64 are the longest run. They form the opening briefing: the Cells and their
            // Missiles, Arming and firing with the direction and Fire keys, same-colour chains,
            // the barrier and its repair, and the Combo meter and the 1 Key. LevelConfig level 0
            // sets textStart 0 and textEnd 64, the same bounds.
            case 0: {
                currentLine = "...So you're the new guy...";
                break;
            }
            case 1: {
                currentLine = "Welcome to the Earth";
                break;
            }
            case 2: {
                currentLine = "Defence Perimeter. Let's";
                break;
            }
            case 3: {
                currentLine = "hope you last longer than";
                break;
            }
            case 4: {
                currentLine = "the last guy. First, the";
                break;
            }
            case 5: {
                currentLine = "basics: At the bottom of";
                break;
            }
            case 6: {
                currentLine = "the screen, you will see";
                break;                
            }
            case 7: {
                currentLine = "4 rows of Cells. Each";
                break;                
            }
            case 8: {
                currentLine = "Cell holds a Missile.";
                break;                
            }
            case 9: {
                currentLine = "These Missiles are the";
                break;
            }
            case 10: {
                currentLine = "EDP's primary weapon";
                break;
            }
            case 11: {
                currentLine = "against threats. Use the";
                break;
            }
            case 12: {
                currentLine = "direction keys to move";
                break;
            }
            case 13: {
                currentLine = "the cursor over the Cells";
                break;
            }
            case 14: {
                currentLine = "and the Fire key to Arm";
                break;
            }
            case 15: {
                currentLine = "a Cell. Once Armed,";
                break;
            }
            case 16: {
                currentLine = "push Fire to fire the";
                break;
            }
            case 17: {
                currentLine = "missile in that Cell.";
                break;
            }
            case 18: {
                currentLine = "Cells come in 3";
                break;
            }
            case 19: {
                currentLine = "colours. This allows you";
                break;
            }
            case 20: {
                currentLine = "to Arm multiple Cells and";
                break;
            }
            case 21: {
                currentLine = "fire multiple missiles.";
                break;
            }         
            case 22: {
                currentLine = "To do this, Arm 1 Cell of";
                break;
            }
            case 23: {
                currentLine = "a certain colour, then";
                break;
            }
            case 24: {
                currentLine = "Arm any adjacent Cell";
                break;
            }
            case 25: {
                currentLine = "of the same colour as";
                break;
            }
            case 26: {
                currentLine = "the first one. Missiles";
                break;
            }
            case 27: {
                currentLine = "will automatically fire";
                break;
            }
            // Ids 26 to 29 together say that Arming a Cell of another colour makes the Armed
            // missiles fire. Split across four ids, the rule needs all of them shown in sequence
            // to be complete.
            case 28: {
                currentLine = "if you try to Arm a Cell";
                break;
            }
            case 29: {
                currentLine = "of a different colour.";
                break;
            }
            case 30: {
                currentLine = "Cells act as a barrier";
                break;
            }
            case 31: {
                currentLine = "for incoming threats.";
                break;
            }
            case 32: {
                currentLine = "Objects that crash into";
                break;
            }
            case 33: {
                currentLine = "the barrier will desroy";
                break;
            }
            case 34: {
                currentLine = "parts of it. Once any";
                break;
            }
            case 35: {
                currentLine = "object is able to reach";
                break;
            }
            case 36: {
                currentLine = "the bottom,";
                break;
            }
            case 37: {
                currentLine = "...well let's just say";
                break;
            }
            case 38: {
                currentLine = "being fired will be the";
                break;
            }
            case 39: {
                currentLine = "least of your worries.";
                break;
            }
            case 40: {
                currentLine = "There is a way to repair";
                break;
            }
            case 41: {
                currentLine = "damage to the barrier.";
                break;
            }
            case 42: {
                currentLine = "Destroying objects will";
                break;
            }
            case 43: {
                currentLine = "provide raw materials to";
                break;
            }
            case 44: {
                currentLine = "fortify the barrier.";
                break;
            }
            case 45: {
                currentLine = "At the top left of the";
                break;
            }
            case 46: {
                currentLine = "screen, you will see the";
                break;
            }
            case 47: {
                currentLine = "Combo meter. This";
                break;
            }
            case 48: {
                currentLine = "will fill up as you";
                break;
            }
            case 49: {
                currentLine = "perform Combos. To do";
                break;
            }
            case 50: {
                currentLine = "this, Arm multiple Cells";
                break;
            }
            case 51: {
                currentLine = "so that the missiles";
                break;
            }
            case 52: {
                currentLine = "hit several objects. A";
                break;
            }
            case 53: {
                currentLine = "Counter will appear";
                break;
            }
            case 54: {
                currentLine = "within the meter. You";
                break;
            }
            case 55: {
                currentLine = "can continue to fill";
                break;
            }
            case 56: {
                currentLine = "the meter while this";
                break;
            }
            case 57: {
                currentLine = "is visible. When the";
                break;
            }
            case 58: {
                currentLine = "meter is full, press";
                break;
            }
            // Ids 58 to 61 tell the player to press the 1 Key when the meter is full and then the
            // Fire key. These are the same two keys named in ids 12 to 16 and again in ids 113 to
            // 116 and 148 to 152.
            case 59: {
                currentLine = "the 1 Key to trigger";
                break;
            }
            case 60: {
                currentLine = "a Combo Power. Press";
                break;
            }
            case 61: {
                currentLine = "Fire key to activate the";
                break;
            }
            case 62: {
                currentLine = "Power. Well that's all";
                break;
            }
            case 63: {
                currentLine = "you need to know. Let's";
                break;
            }
            case 64: {
                currentLine = "hope you can keep up..";
                break;
            }
            // Ids 65 to 76 are the second passage, reporting more hostile arrivals. This range
            // matches LevelConfig level 1's textStart 65 and textEnd 76, so the passage begins
            // immediately after the id 64 that closes the first one.
            case 65: {
                currentLine = "What the hell was";
                break;
            }
            case 66: {
                currentLine = "that? Scanners show";
                break;
            }
            case 67: {
                currentLine = "more of them ahead,";
                break;
            }
            case 68: {
                currentLine = "and they're obviously";
                break;
            }
            case 69: {
                currentLine = "not friendly... I";
                break;
            }
            case 70: {
                currentLine = "don't like leaving";
                break;
            }
            case 71: {
                currentLine = "this section of the";
                break;
            }
            case 72: {
                currentLine = "Perimeter in the";
                break;
            }
            case 73: {
                currentLine = "hands of a rookie,";
                break;
            }
            case 74: {
                currentLine = "but I've no choice;";
                break;
            }
            case 75: {
                currentLine = "They're swarming us";
                break;
            }
            case 76: {
                currentLine = "from all sides...";
                break;
            }
            // Ids 77 to 88 warn that an enemy missile hitting an Armed but unfired Cell destroys
            // the connected Armed Cells. LevelConfig level 2 sets exactly these bounds, 77 to 88.
            case 77: {
                currentLine = "These aliens have";
                break;
            }
            case 78: {
                currentLine = "advanced weaponry.";
                break;
            }
            case 79: {
                currentLine = "Reports from other";
                break;
            }
            case 80: {
                currentLine = "Perimeter sections";
                break;
            }
            case 81: {
                currentLine = "show that if one of";
                break;
            }
            case 82: {
                currentLine = "their missiles hits";
                break;
            }
            case 83: {
                currentLine = "a Cell that has been";
                break;
            }
            case 84: {
                currentLine = "Armed but not yet";
                break;
            }
            case 85: {
                currentLine = "fired, all other";
                break;
            }
            case 86: {
                currentLine = "Armed cells connected";
                break;
            }
            case 87: {
                currentLine = "will be destroyed.";
                break;
            }                        
            case 88: {
                currentLine = "Keep this in mind...";
                break;
            } 
            // Ids 89 to 106 explain the new Cells coming from alien debris and the stronger
            // Missiles from Cells Armed indirectly, ending with an invitation to try it. This is
            // level 3's range in LevelConfig and the longest passage after the first.
            case 89: {
                currentLine = "You may have noticed";
                break;
            } 
            case 90: {
                currentLine = "some strange Cells";
                break;
            } 
            case 91: {
                currentLine = "appearing. We have";
                break;
            } 
            case 92: {
                currentLine = "never seen them";
                break;
            } 
            case 93: {
                currentLine = "before... However,";
                break;
            } 
            case 94: {
                currentLine = "the EDP uses space";
                break;
            } 
            case 95: {
                currentLine = "debris to repair";
                break;
            } 
            case 96: {
                currentLine = "itself. It must be";
                break;
            } 
            case 97: {
                currentLine = "the alien debris";
                break;
            } 
            case 98: {
                currentLine = "that's causing it.";
                break;
            } 
            case 99: {
                currentLine = "Some sections are";
                break;
            } 
            case 100: {
                currentLine = "reporting that the";
                break;
            } 
            case 101: {
                currentLine = "Cells can be Armed";
                break;
            } 
            case 102: {
                currentLine = "indirectly and that";
                break;
            } 
            case 103: {
                currentLine = "the super-charged";
                break;
            } 
            case 104: {
                currentLine = "Missiles released";
                break;
            } 
            case 105: {
                currentLine = "cause more damage..";
                break;
            } 
            case 106: {
                currentLine = "Try it out...";
                break;
            } 
            // Ids 107 to 112 are the shortest passage, six lines about many more enemies arriving.
            // They match LevelConfig level 4's range of 107 to 112.
            case 107: {
                currentLine = "Scanners show that";
                break;
            } 
            case 108: {
                currentLine = "more of them are";
                break;
            }        
            case 109: {
                currentLine = "warping in... a";
                break;
            }               
            case 110: {
                currentLine = "lot more. What";
                break;
            }               
            case 111: {
                currentLine = "the hell do they";
                break;
            }               
            case 112: {
                currentLine = "want with us?";
                break;
            }
            // Ids 113 to 120 remind the player to use the Combo Power with the 1 Key while the
            // Combo Meter flashes. LevelConfig level 5 uses this range, 113 to 120.
            case 113: {
                currentLine = "Don't forget to";
                break;
            }                           
            case 114: {
                currentLine = "use your Combo";
                break;
            } 
            case 115: {
                currentLine = "Power by pressing";
                break;
            }                           
            case 116: {
                currentLine = "the 1 Key when";
                break;
            } 
            case 117: {
                currentLine = "your Combo Meter";
                break;
            }                           
            case 118: {
                currentLine = "is flashing. It";
                break;
            } 
            case 119: {
                currentLine = "can help you in";
                break;
            }                           
            case 120: {
                currentLine = "tight situations.";
                break;
            } 
            // Ids 121 to 132 say that hitting many enemies while the Combo Meter number is visible
            // repairs the barrier faster, that number being the count of new Cells. This matches
            // LevelConfig level 6's textStart 121 and textEnd 132.
            case 121: {
                currentLine = "If you want to";
                break;
            }                           
            case 122: {
                currentLine = "repair the barrier";
                break;
            } 
            case 123: {
                currentLine = "faster, try to";
                break;
            }                           
            case 124: {
                currentLine = "hit as many";
                break;
            } 
            case 125: {
                currentLine = "enemies as possible";
                break;
            }                           
            case 126: {
                currentLine = "while the number";
                break;
            } 
            case 127: {
                currentLine = "within the Combo";
                break;
            }                           
            case 128: {
                currentLine = "Meter is visible.";
                break;
            } 
            
            case 129: {
                currentLine = "This number will";
                break;
            }                           
            case 130: {
                currentLine = "indicate the";
                break;
            } 
            case 131: {
                currentLine = "amount of new";
                break;
            }                           
            case 132: {
                currentLine = "Cells added.";
                break;
            } 
            // Ids 133 to 140 are a short remark on the player's progress. They match LevelConfig
            // level 7's range of 133 to 140.
            case 133: {
                currentLine = "I hate to say it,";
                break;
            }                           
            case 134: {
                currentLine = "but you're";
                break;
            } 
            case 135: {
                currentLine = "doing OK...for";
                break;
            }                           
            case 136: {
                currentLine = "a rookie. Don't";
                break;
            } 
            case 137: {
                currentLine = "get too happy";
                break;
            }                           
            case 138: {
                currentLine = "though, you're";
                break;
            } 
            case 139: {
                currentLine = "not getting a";
                break;
            }                           
            case 140: {
                currentLine = "raise...";
                break;
            } 
            // Ids 141 to 147 advise saving a Combo Power for the harder bosses. This is
            // LevelConfig level 8's range, 141 to 147, the only passage with an odd count of lines
            // besides those of levels 0 and 9.
            case 141: {
                currentLine = "The bosses are";
                break;
            }                            
            case 142: {
                currentLine = "getting harder.";
                break;
            } 
            case 143: {
                currentLine = "You should try";
                break;
            }                           
            case 144: {
                currentLine = "to save a";
                break;
            } 
            case 145: {
                currentLine = "Combo Power to";
                break;
            }                           
            case 146: {
                currentLine = "use against";
                break;
            } 
            case 147: {
                currentLine = "them...";
                break;
            }                                                                       
            // Ids 148 to 160 close the text. They explain that pressing the 1 Key with some Combo
            // points spends those points to repair part of the barrier. LevelConfig level 9 ends
            // its range at 160, the highest id with a case.
            case 148: {
                currentLine = "If you ever get";
                break;
            }                           
            case 149: {
                currentLine = "into a really";
                break;
            } 
            case 150: {
                currentLine = "bad situation,";
                break;
            }                           
            case 151: {
                currentLine = "pressing the";
                break;
            } 
            case 152: {
                currentLine = "1 Key may";
                break;
            }                           
            case 153: {
                currentLine = "save you, as";
                break;
            } 
            case 154: {
                currentLine = "long as you";
                break;
            }            
            case 155: {
                currentLine = "have some Combo";
                break;
            }

            case 156: {
                currentLine = "points. The";
                break;
            }

            case 157: {
                currentLine = "points will be";
                break;
            }

            case 158: {
                currentLine = "used to repair";
                break;
            }

            case 159: {
                currentLine = "part of the";
                break;
            }

            // Highest id handled. Any id above 160 reaches the return with currentLine unchanged.
            case 160: {
                currentLine = "barrier...";
                break;
            }
        }
        // Returns the shared field, not a value local to this call. The result for an unmatched id
        // therefore depends on earlier calls: after getLine(5) followed by getLine(500), both
        // calls return "basics: At the bottom of".
        return currentLine;
    }
}
