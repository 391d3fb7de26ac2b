/*
 * Keeps six game settings in memory and stores them as record 1 of the record store named at
 * construction, relying on RecordStoreHandler for opening, closing and the store handle. The
 * record holds six big-endian ints written with DataOutputStream in the order level, score, lives,
 * choices, gameDelay, keySensitivity, 24 bytes in all. loadData, createDefaultData and updateData
 * must keep that order. Failures are rethrown as a plain Exception carrying only the cause's
 * string form.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SettingsStore extends RecordStoreHandler
{
    //private variables to store the settings
    private int level = 0;
    private int score = 0;
    private int lives =1;
    private int choices = 3;
    private int gameDelay = 30;
    private int keySensitivity=2;

    public SettingsStore(String mname)
    {
        super(mname);
    }

    // load settings from RMS into private variables
    public final void loadSettings() throws Exception
    {
        try
        {
           // loadSettings assigns no field itself; the fields change only in loadData.
           open();
           if (getRecordStore() != null) 
           {
             close();
           } 
        }
        catch (Exception err)
        {
            // Closes the store on failure before rethrowing, so it is not left open.
            close();
            throw new Exception("Error loading Settings" + err);
        }
    }
    
    // interface to get level setting
    public final int getLevel()
    {
	return level; 
    }
    
    // interface to get score setting
    public final int getScore()
    {
	return score; 
    }
    
    // interface to get lives setting
    public final int getLives()
    {
	return lives; 
    }
    
    // interface to get power-up option count setting 
    public final int getChoices()
    {
	return choices; 
    }
    
     // interface to get game delay setting
    public final int getGameDelay()
    {
	return gameDelay; 
    }
    
    public final int getKeySensitivity()
    {
	return keySensitivity; 
    }

     // update all game settings
    public final void updateSettings(int mlevel, int mscore, int mlives, int mchoices, int mgameDelay, int mkeySensitivity) throws Exception
    {
        try
        {
        open();           
        // Fields are assigned only after open succeeds; if updateData then fails, memory holds the
        // new values while the record keeps the old ones.
        level = mlevel;
	score = mscore;
	lives = mlives;
	choices = mchoices;
	gameDelay = mgameDelay;
        keySensitivity=mkeySensitivity;
        updateData();
        if (getRecordStore() != null) 
           {
             close();
           }         
	
        }
        catch (Exception err)
        {
            close();
            throw new Exception(getName() + "::updateSettings::" + err);
        }
    }

    // overwrite abstract method in the parent class
    protected final void loadData() throws Exception
    {
        try
        {            
            byte [] data = getRecordStore().getRecord(1);
            DataInputStream dataIs = new DataInputStream(new ByteArrayInputStream(data,0,data.length));
            
            // Must read in the same order the writers use; a record shorter than 24 bytes makes
            // readInt throw EOFException, which is wrapped below.
            level = dataIs.readInt();
            score = dataIs.readInt();
	    lives	=	dataIs.readInt();
	    choices = dataIs.readInt();
	    gameDelay = dataIs.readInt();
            keySensitivity=dataIs.readInt();
        }
        catch (Exception err)
        {
            throw new Exception(getName() + "::loadData::" + err);
        }
    }

    // overwrite abstract method in the parent class
    protected final void createDefaultData() throws Exception
    {
        try
        {            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream raf = new DataOutputStream(baos);

	    //default settings           
            raf.writeInt(level);
            raf.writeInt(score);
	    raf.writeInt(lives);
	    raf.writeInt(choices);
	    raf.writeInt(gameDelay);
            raf.writeInt(keySensitivity);	
	    raf.flush();
            raf.close();        
            byte [] data = baos.toByteArray();
            
            // In a new, empty store the first record added receives ID 1, which is the ID that
            // loadData and updateData use.
            getRecordStore().addRecord(data, 0, data.length);
        }
        catch (Exception err)
        {
            throw new Exception(getName() + "::createDefaultData::" + err);
        }
    }

    // write the setting data into RMS
    private void updateData() throws Exception
    {
        try
        {            
	    
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream raf = new DataOutputStream(baos);

            raf.writeInt(level);
            raf.writeInt(score);
	    raf.writeInt(lives);
	    raf.writeInt(choices);
	    raf.writeInt(gameDelay);
            raf.writeInt(keySensitivity);	
	    raf.flush();
            raf.close();        
            byte [] data = baos.toByteArray();	    
	    
	    // Overwrites record 1 in place, so that record must already exist.
	    getRecordStore().setRecord(1, data, 0, data.length);
	    
        }
        catch (Exception err)
        {
            throw new Exception(getName() + "::updateData::" + err);
        }
    }
}
