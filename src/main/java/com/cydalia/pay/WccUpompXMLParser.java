/*
 * Copies fields from a payment gateway XML reply into a PaymentInfo using a SAX handler.
 * parserPayment wraps the string in a stream, turns off external entity loading where the factory
 * supports it, and parses. The handler remembers the current element name and, once an "upomp"
 * element has been seen, maps the text of six known child elements to PaymentInfo setters.
 */
package com.cydalia.pay;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WccUpompXMLParser {
	
	private static final String XMLTAG = "upomp";
	/**
	 * Static, so its value is shared by every parse in the process rather than held per handler.
	 */
	private static boolean isXmlTag = false;

	private static final String MID = "merchantId";//商家编号
	private static final String RC = "respCode";//交易响应代码
	private static final String RD = "respDesc";//交易响应描述
	private static final String MOID = "merchantOrderId";
	private static final String MOT = "merchantOrderTime";
	private static final String MOA = "merchantOrderAmt";
	
	public static boolean parserPayment(String PaymentXml, PaymentInfo info) throws Throwable {
		boolean z = false;
		// Null XML or a null target gives false; any parse error propagates as an exception, so
		// true means the parse ran to the end.
		if (PaymentXml == null || info == null){
			return z;
		}
		// getBytes uses the platform default charset to encode the text before the parser decodes
		// it.
		InputStream input = new ByteArrayInputStream(PaymentXml.getBytes());
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features
		}
		SAXParser parser = factory.newSAXParser();
		PaymentParser xmlParser = new PaymentParser(info);
		parser.parse(input, xmlParser);
		input.close();
		z = true;
		return z;
	}
	
	private static class PaymentParser extends DefaultHandler{
		
		private PaymentInfo paymentinfo = null;
		private String curtag = null;

		public PaymentParser(PaymentInfo info){
			super();
			this.paymentinfo = info;
		}
		
		@Override
		public void startDocument() throws SAXException {
			if(paymentinfo == null){
				paymentinfo = new PaymentInfo();
			}
		}
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException{
			// Uses localName when the parser supplies one and falls back to qName, since a parser
			// that is not namespace-aware may leave localName empty.
			String name = (localName == null || localName.length() == 0) ? qName : localName;
			if(XMLTAG.equals(name)){
				isXmlTag = true;
			}
			curtag = name;
		}
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException{
			// Text counts only while inside a recognised element; endElement clears curtag, so
			// whitespace between elements is not assigned to the previous tag.
			if(isXmlTag && curtag != null){
				String data = new String(ch, start, length);
				if(MID.equals(curtag)){
					paymentinfo.setMerchantAccount(data);
				}
				else if(RC.equals(curtag)){
					paymentinfo.setPaymentRespCode(data);
				}
				else if(RD.equals(curtag)){
					paymentinfo.setPaymentRespDesp(data);
				}
				else if(MOID.equals(curtag)){
					paymentinfo.setOrderId(data);
				}
				else if(MOT.equals(curtag)){
					paymentinfo.setOrderTime(data);
				}
				else if(MOA.equals(curtag)){
					// The amount goes through setPaymentAmount, which stores "0" for values that
					// parse to zero or less.
					paymentinfo.setPaymentAmount(data);
				}
			}
		}
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException{
			curtag = null;
		}
	}

}
