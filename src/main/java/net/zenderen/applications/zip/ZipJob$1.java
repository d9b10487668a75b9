package net.zenderen.applications.zip;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ZipJob$1 extends MouseAdapter {
	private final ZipJob
		this$0;

	ZipJob$1(ZipJob zipjob)
	{
		this$0 = zipjob;
	}

	public void mouseClicked(MouseEvent me)
	{
		// Every click is passed on, with its event, to the captured ZipJob.
		ZipJob.access$000(this$0, me);
	}
}
