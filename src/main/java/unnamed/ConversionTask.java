package unnamed;

/** One recording to convert: the job, the format (an extension) and the output job. */
public class ConversionTask {
	public AudioJob job;
	public String format;
	public AudioJob output;
}
