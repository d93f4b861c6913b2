/*
 * A SAX handler that collects one AppInfo per app element, copying the trimmed text of its id,
 * title, desc and url children into it.
 */
package com.rensara.filemanager.comm;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ParseApplistXML extends DefaultHandler {
	
	private List<AppInfo> appList=new ArrayList<AppInfo>();
	private AppInfo app=null;
	private StringBuilder text=new StringBuilder();

	public List<AppInfo> getAppList() {
		return appList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Text is reset at every element start, so endElement sees only the latest element's text.
		// Characters may arrive in several pieces, which is why they are appended.
		text.setLength(0);
		if(qName.equals("app"))
			app=new AppInfo();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Elements outside an app, such as a result code, are ignored.
		if(app==null)
			return;
		String value=text.toString().trim();
		if(qName.equals("id"))
			app.id=value;
		else if(qName.equals("title"))
			app.title=value;
		else if(qName.equals("desc"))
			app.desc=value;
		else if(qName.equals("url"))
			app.url=value;
		else if(qName.equals("app")){
			appList.add(app);
			app=null;
		}
	}
}
