package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Recordings to put together into a new one: operation "Mix" (together) or "Merge" (in turn). */
public class MixRequest {
	public List<AudioJob> sources = new ArrayList<AudioJob>();
	public boolean multiTrack;
	public String operation;
}
