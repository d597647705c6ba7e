package xmlparse;

import com.cydalia.pay.RechargePaymentInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the result XML that the UnionPay card-less payment hands back after a payment: the
 * merchant (merchantId), the answer code (respCode, "0000" paid) and its text (respDesc).
 */
public class WccSAXParser {

	public static RechargePaymentInfo getPaymentXMLContent(InputStream in) throws Exception {
		final RechargePaymentInfo info = new RechargePaymentInfo();
		SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
			private final StringBuilder text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				text.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				String value = text.toString().trim();
				if ("merchantId".equals(qName)) info.setMerchantId(value);
				else if ("respCode".equals(qName)) info.setPaymentRespCode(value);
				else if ("respDesc".equals(qName)) info.setPaymentRespDesp(value);
			}
		});
		return info;
	}
}
