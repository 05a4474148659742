/*
 * Calls a SOAP web service for account and phone-book tasks and reports each outcome to the UI
 * through a Handler. Every public method follows one path: selectEndPoint fixes the shared server
 * address, a request object with named properties is wrapped in an envelope with dotNet set,
 * HttpTransportSE sends it, and the reply body is read by position. The result goes back as a
 * Message whose what field is a TaskType code, and a Failed code is posted when any step throws.
 * The endpoint is static, so once chosen it is reused by every instance.
 */
package com.dorvaren.mapp;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.dorvaren.mapp.util.TextUtil;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceHelper {

	/**
	 * Static, so the first reachable address found by any instance is kept for all later calls;
	 * while no server answers it stays null and the probe runs again on the next call.
	 */
	private static String endPoint = null;
	private String nameSpace = "http://tempuri.org/";
	/**
	 * Receives every result Message; a handler must be set before any do method runs, since both
	 * the success and catch paths call sendMessage on it.
	 */
	private Handler uiHandler=null;
	public WebServiceHelper(Handler handler){
		this.uiHandler=handler;
	}
	/**
	 * Later messages go to the new handler; the endpoint choice is unaffected.
	 */
	public void setUiHandler(Handler handler){
		this.uiHandler=handler;
	}
	/**
	 * Registers an account and reports the service's integer reply in arg1 under
	 * RegisterCompleted.
	 */
	public void doRegNewAccount(String newUserName,String imei,String newPassword){
		String methodName="UserReg";
		String SOAP_ACTION = nameSpace+methodName;
		
		try {
			// Must run before the transport is built, because the transport takes endPoint as its
			// URL.
			selectEndPoint();
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			rpc.addProperty("userName", newUserName);
			rpc.addProperty("aboxID", imei);
			rpc.addProperty("pwd", newPassword);			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(rpc);
			
			HttpTransportSE aHttpTransportSE = new HttpTransportSE(endPoint);
			String xmlVer="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			// Sends this explicit UTF-8 declaration ahead of the envelope.
			aHttpTransportSE.setXmlVersionTag(xmlVer);
			aHttpTransportSE.call(SOAP_ACTION, envelope);
			SoapObject soapObject = (SoapObject)envelope.bodyIn;
			// Reads the first child of the reply body; a non-numeric value throws
			// NumberFormatException and is reported as RegisterFailed.
			int result = Integer.parseInt(soapObject.getProperty(0).toString());
			
			Message message = new Message();
			message.what=TaskType.RegisterCompleted;
			message.arg1=result;
			uiHandler.sendMessage(message);
			
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what=TaskType.RegisterFailed;
			uiHandler.sendMessage(message);
		}
	}
	
	/**
	 * Same flow as registration, but the reply is passed on unparsed as a string in obj.
	 */
	public void doResetPassword(String userName,String imei,String newPassword){
		String methodName="ResetPwd";
		String SOAP_ACTION = nameSpace+methodName;
		try {
			selectEndPoint();
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			rpc.addProperty("userName", userName);
			rpc.addProperty("aboxID", imei);
			rpc.addProperty("newPwd", newPassword);			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(rpc);
			
			HttpTransportSE aHttpTransportSE = new HttpTransportSE(endPoint);
			String xmlVer="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			aHttpTransportSE.setXmlVersionTag(xmlVer);
			aHttpTransportSE.call(SOAP_ACTION, envelope);
			SoapObject soapObject = (SoapObject)envelope.bodyIn;
			String result = soapObject.getProperty(0).toString();
			
			Message message = new Message();
			message.what=TaskType.ResetPasswordCompleted;
			message.obj=result;
			uiHandler.sendMessage(message);
			
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what=TaskType.ResetPasswordFailed;
			uiHandler.sendMessage(message);
		}
	}
	
	/**
	 * Sends the old and new password and forwards the service's reply string in obj.
	 */
	public void doChangePassword(String userName,String oldPassword,String newPassword){
		String methodName="ChangePwd";
		String SOAP_ACTION = nameSpace+methodName;
		
		try {
			selectEndPoint();
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			rpc.addProperty("userName", userName);
			rpc.addProperty("oldPwd", oldPassword);
			rpc.addProperty("newPwd", newPassword);			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(rpc);
			
			HttpTransportSE aHttpTransportSE = new HttpTransportSE(endPoint);
			String xmlVer="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			aHttpTransportSE.setXmlVersionTag(xmlVer);
			aHttpTransportSE.call(SOAP_ACTION, envelope);
			SoapObject soapObject = (SoapObject)envelope.bodyIn;
			String result =soapObject.getProperty(0).toString();
			
			Message message = new Message();
			message.what=TaskType.ChangePasswordCompleted;
			message.obj=result;
			uiHandler.sendMessage(message);
			
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what=TaskType.ChangePasswordFailed;
			uiHandler.sendMessage(message);
		}
	}
	
	public void doLogin(String userName,String password){
		
		String methodName="UserLoginReturnEntity";
		String SOAP_ACTION = nameSpace+methodName;
		
		try {
			selectEndPoint();
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			rpc.addProperty("userName", userName);
			rpc.addProperty("pwd", password);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(rpc);			
			
			HttpTransportSE aHttpTransportSE = new HttpTransportSE(endPoint);
			aHttpTransportSE.debug=true;
			String xmlVer="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";			
			aHttpTransportSE.setXmlVersionTag(xmlVer);
			aHttpTransportSE.call(SOAP_ACTION, envelope);
			// The reply body's first property is itself a structured object; a plain value there
			// fails the cast and is reported as LoginFailed.
			SoapObject soapObject = (SoapObject)(((SoapObject)envelope.bodyIn).getProperty(0));
			
			// Fields are read by position, so the returned entity must hold the plate number first
			// and the id second.
			String plateNo =soapObject.getProperty(0).toString();
			String imId=soapObject.getProperty(1).toString();
			
			String responseDump = aHttpTransportSE.responseDump;
			
			System.out.println(responseDump);
			
			// Example: an entity whose first two fields are "A" and "B" arrives at the handler as
			// Pair("A","B"), with first being the plate number and second the id.
			Pair<String,String> result= new Pair<String,String>(plateNo, imId);

			Message message = new Message();
			message.what=TaskType.LoginCompleted;
			message.obj = result;
			uiHandler.sendMessage(message);
			
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what=TaskType.LoginFailed;
			uiHandler.sendMessage(message);
		}
	}
	
	/**
	 * Sends only the user name and reports through the same LoginCompleted and LoginFailed codes
	 * as doLogin, so the handler cannot tell the two logins apart.
	 */
	public void doLoginSSO(String userName){
		
		String methodName="LoginSSOReturnEntity";
		String SOAP_ACTION = nameSpace+methodName;
		
		try {
			selectEndPoint();
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			rpc.addProperty("userName", userName);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(rpc);			
			
			HttpTransportSE aHttpTransportSE = new HttpTransportSE(endPoint);
			aHttpTransportSE.debug=true;
			String xmlVer="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";			
			aHttpTransportSE.setXmlVersionTag(xmlVer);
			aHttpTransportSE.call(SOAP_ACTION, envelope);
			SoapObject soapObject = (SoapObject)(((SoapObject)envelope.bodyIn).getProperty(0));
			
			String plateNo =soapObject.getProperty(0).toString();
			String imId=soapObject.getProperty(1).toString();
			
			// Setting debug on the transport is what keeps the request and response text available
			// here for printing.
			String requestDump = aHttpTransportSE.requestDump;
			String responseDump = aHttpTransportSE.responseDump;
			
			System.out.println(requestDump);
			System.out.println(responseDump);
			
			Pair<String,String> result= new Pair<String,String>(plateNo, imId);

			Message message = new Message();
			message.what=TaskType.LoginCompleted;
			message.obj = result;
			uiHandler.sendMessage(message);
			
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what=TaskType.LoginFailed;
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Shared by both upload entry points; a null or empty method name returns at once without
	 * posting any message.
	 */
	private void doUploadContacts(String methodName,String userName,String password,UploadPhoneInfoParameter uploadInformation){
		if(TextUtil.isNullOrEmpty(methodName)){
			return;
		}
		String SOAP_ACTION = nameSpace+methodName;
		try {
			selectEndPoint();
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			rpc.addProperty("userName", userName);
			// Only the password variant sends pwd; the SSO variant passes null and the property is
			// never added.
			if(methodName.equals("UpdatePhoneBook")){
				rpc.addProperty("pwd", password);
			}
			// Each selected contact becomes a PhoneNum child with Name and Num, all collected
			// under one phoneNumList element.
			SoapObject object = new SoapObject(nameSpace, "phoneNumList");
			int count=0;
			for(ContactItem contact:uploadInformation.contacts){
				// Unselected contacts are skipped and not counted.
				if(contact.isSelected){
					SoapObject soapObject = new SoapObject(nameSpace, "PhoneNum");					
					if(contact==null){
						System.out.println("");
						continue;
					}
					String name = contact.name;								
					if(TextUtil.isNullOrEmpty(name)){
						name="";
					}
					// keep only characters allowed in XML 1.0:
					//0x9—0xA—0xD—0x20-0xD7FF—0xE000-0xFFFD—0x10000-0x10FFFF 
					name = name.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");

					soapObject.addProperty("Name", name);
					
					soapObject.addProperty("Num", contact.phone);
					object.addSoapObject(soapObject);
					// count grows only for contacts actually added, so arg1 on success equals the
					// number of PhoneNum entries sent; example: five contacts with three selected
					// gives arg1 of 3.
					count++;
				}
			}
			rpc.addSoapObject(object);
			// The vCard text is sent alongside the list, tagged with the vcf extension.
			rpc.addProperty("phoneBook", uploadInformation.vCardData);
			rpc.addProperty("fileExtensionName","vcf");
			
			// Unlike the other calls, this request uses a SOAP 1.1 envelope.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(rpc);	
			
			HttpTransportSE aHttpTransportSE = new HttpTransportSE(endPoint);
			aHttpTransportSE.debug=true;
			String xmlVer="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			aHttpTransportSE.setXmlVersionTag(xmlVer);
			aHttpTransportSE.call(SOAP_ACTION, envelope);
			SoapObject soapObject = (SoapObject)envelope.bodyIn;
			String result =soapObject.getProperty(0).toString();
			
			String responseDump = aHttpTransportSE.responseDump;
			
			System.out.println(responseDump);
			Message message = new Message();
			// Success depends on the reply being exactly "OK"; any other text is forwarded in obj
			// under UploadPhonebookFailed.
			if(result.equals("OK")){	
				message.what=TaskType.UploadPhonebookCompleted;
				message.obj=result;
				message.arg1=count;
				uiHandler.sendMessage(message);
			}
			else{
				message.what=TaskType.UploadPhonebookFailed;
				message.obj=result;
				uiHandler.sendMessage(message);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();			
			// On exceptions obj holds a fixed user-facing message instead of a service reply, so
			// obj is a string in both failure paths.
			message.obj="网络连接不稳定";
			message.what=TaskType.UploadPhonebookFailed;
			
			uiHandler.sendMessage(message);
		}
	}
	/**
	 * Upload variant that sends the password with the contacts.
	 */
	public void doUploadContacts(String userName,String password,UploadPhoneInfoParameter uploadInformation){
		String methodName="UpdatePhoneBook";
		doUploadContacts(methodName, userName, password, uploadInformation);
	}
	
	/**
	 * Upload variant that sends no password, only the user name and contacts.
	 */
	public void doUploadContactsSSO(String userName,UploadPhoneInfoParameter uploadInformation){		
		String methodName="UpdatePhoneBookSSO";
		doUploadContacts(methodName, userName, null, uploadInformation);		
	}
	
	/**
	 * Forwards the service's reply string in obj under DownloadPhonebookCompleted without parsing
	 * it.
	 */
	public void doDownloadContacts(String userName,String password){
		String methodName="DownLoadPhoneBook";
		String SOAP_ACTION = nameSpace+methodName;
		
		try {
			selectEndPoint();
			SoapObject rpc = new SoapObject(nameSpace, methodName);
			rpc.addProperty("userName", userName);
			rpc.addProperty("pwd", password);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(rpc);
			
			HttpTransportSE aHttpTransportSE = new HttpTransportSE(endPoint);
			String xmlVer="<?xml version=\"1.0\" encoding=\"UTF-8\"?>";	
			aHttpTransportSE.setXmlVersionTag(xmlVer);
			aHttpTransportSE.call(SOAP_ACTION, envelope);
			SoapObject soapObject = (SoapObject)envelope.bodyIn;
			String result =soapObject.getProperty(0).toString();
			
 			Message message = new Message();
 			message.what=TaskType.DownloadPhonebookCompleted;
			message.obj=result;
			uiHandler.sendMessage(message);
			
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what=TaskType.DownloadPhonebookFailed;
			uiHandler.sendMessage(message);
		}
	}
	
	// picks the first configured server that accepts a connection
	private void selectEndPoint(){
		// The probe runs only while no endpoint is set; after a success the address list is not
		// consulted again.
		if(endPoint==null){
			ArrayList<String> addresses = ServerConfig.getInstance().ServerAddresses;
			// Addresses are tried in configured order and the first that connects wins; example:
			// if the first waits the full 1500 ms and fails and the second connects, the second is
			// kept.
			for(String address : addresses)
			if(this.isConnectedToServer(address, 1500)){
				endPoint=address;
				break;
			}
		}
	}
	
	/**
	 * Counts a server as reachable if a connection opens within timeout milliseconds; no request
	 * is sent, and any exception, including a malformed URL, yields false.
	 */
	private boolean isConnectedToServer(String url, int timeout) {   
		try{   
			URL myUrl = new URL(url);   
			URLConnection connection = myUrl.openConnection();   
			connection.setConnectTimeout(timeout);     
			connection.connect();   
			return true;  
		} catch (Exception e) {   
			return false;  
			} 
		} 
}
