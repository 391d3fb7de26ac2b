import javax.microedition.rms.RecordStore;

/**
 * Opens one named record store for a subclass, which fills it with defaults when it is empty and
 * reads it back otherwise.
 */
public abstract class RecordStoreHandler
{
    private String name = null;
    private RecordStore recordStore = null;

    public RecordStoreHandler(String mname)
    {
        name = mname;
    }

    public final String getName()
    {
        return name;
    }

    public final RecordStore getRecordStore()
    {
        return recordStore;
    }

    // open the store, creating it when missing, then fill or read it
    public final void open() throws Exception
    {
        recordStore = RecordStore.openRecordStore(name, true);
        if (recordStore.getNumRecords() == 0)
        {
            createDefaultData();
        }
        else
        {
            loadData();
        }
    }

    public final void close() throws Exception
    {
        if (recordStore != null)
        {
            recordStore.closeRecordStore();
            recordStore = null;
        }
    }

    protected abstract void loadData() throws Exception;

    protected abstract void createDefaultData() throws Exception;
}
