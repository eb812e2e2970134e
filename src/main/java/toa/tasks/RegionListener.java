package toa.tasks;

/** The four paths that leave the raid's nexus, each entered through its own object there. */
public enum RegionListener
{
	// The first commit gives no entrance ids; these are unconfirmed and must be checked against the game.
	APMEKEN(46155),
	CRONDIS(46156),
	SCABARAS(46157),
	HET(46158);

	private final int objectId;

	RegionListener(int objectId)
	{
		this.objectId = objectId;
	}

	public int getObjectId()
	{
		return objectId;
	}
}
