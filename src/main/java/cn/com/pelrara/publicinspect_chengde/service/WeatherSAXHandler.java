/*
 * Collects forecast entries and tip entries from a streamed XML response. startElement opens a new
 * WeatherData at each date element and a new WeatherTips at each title element. characters routes
 * the current element's text to the matching setter, and endElement adds the object to its list
 * when temperature or des closes. This relies on element order within each record: date first and
 * temperature last for a forecast, title first and des last for a tip. The lists are read through
 * the getters once parsing ends.
 */
package cn.com.pelrara.publicinspect_chengde.service;

import cn.com.pelrara.publicinspect_chengde.data.PublicPOIBO;
import cn.com.pelrara.publicinspect_chengde.util.XmlHelper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherSAXHandler extends DefaultHandler{
	private PublicPOIBO poi;
	/**
	 * Name of the element whose text is being collected; cleared at every end tag so text between
	 * elements is ignored.
	 */
	private String preTag=null;
	private StringBuilder text=new StringBuilder();
	private List<WeatherData> listWeather = new ArrayList<WeatherData>();
	private List<WeatherTips> listTips = new ArrayList<WeatherTips>();
	private WeatherData weatherBO=null;
	private WeatherTips tipBO=null;
	public WeatherSAXHandler() {
		super();
	}
	
	//never load external entities
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// External entity references resolve to empty content instead of being loaded.
		return new InputSource(new StringReader(""));
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	   // SAX may deliver one element's text in several chunks, so the buffer accumulates them and
	   // the setter is called again with the growing text each time, leaving the full value after
	   // the last call; chunks "Su" then "nny" set "Su", then "Sunny".
	   if(preTag!=null){
		   text.append(ch, start, length);
		   String content=XmlHelper.ParseEnityToChar(text.toString());
		   if("date".equalsIgnoreCase(preTag)){
			   weatherBO.setDate(content);
		   }else if("dayPictureUrl".equalsIgnoreCase(preTag)){
			   weatherBO.setDayPictureUrl(content);
		   }else if("nightPictureUrl".equalsIgnoreCase(preTag)){
			   weatherBO.setNightPictureUrl(content);
		   }else if("weather".equalsIgnoreCase(preTag)){
			   weatherBO.setWeather(content);
		   }else if("wind".equalsIgnoreCase(preTag)){
			   weatherBO.setWind(content);
		   }else if("temperature".equalsIgnoreCase(preTag)){
			   weatherBO.setTemperature(content);
		   }else if("title".equalsIgnoreCase(preTag)){
			   tipBO.setTitle(content);
		   }else if("zs".equalsIgnoreCase(preTag)){
			   tipBO.setZs(content);
		   }else if("tipt".equalsIgnoreCase(preTag)){
			   tipBO.setTipt(content);
		   }else if("des".equalsIgnoreCase(preTag)){
			   tipBO.setDes(content);
		   }
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		if (qName.equalsIgnoreCase("temperature")) {
			listWeather.add(weatherBO);
		}else if (qName.equalsIgnoreCase("des")) {
			listTips.add(tipBO);
		}
		preTag=null;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("date")) {
			weatherBO= new WeatherData();
		}else if (qName.equalsIgnoreCase("title")) {
			tipBO=new WeatherTips();
		}
		preTag=qName;
		// Reset so text from the previous element does not leak into this one.
		text.setLength(0);
	}
	
	public List<WeatherData> getWeatherList(){
		return listWeather;
	}
	
	public List<WeatherTips> getWeatherTips(){
		return listTips;
	}
}
