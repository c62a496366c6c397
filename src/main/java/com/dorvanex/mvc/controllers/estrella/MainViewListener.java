/*
 * Lists the calls a view can make on its controller: test switches, environment choice, the two
 * full download entry points, app choice, requests for config and for each level, and saving
 * files. MainController implements it.
 */
package com.dorvanex.mvc.controllers.estrella;

import com.dorvanex.mvc.events.EventListener;
import com.dorvanex.mvc.models.estrella.Item;

public interface MainViewListener {
	
	// test
	public void setDoOutput();
	public void setSynchronousMode();
	public void setAsynchronousMode();
	// release
	public void setDevelopmentEnvironment();
	public void setPreproductionEnvironment();
	public void setProductionEnvironment();
	// main
	public void downloadAllAppData(EventListener modelListener, String localPath);
	public void downloadAllAppDataForceDownload(EventListener modelListener, String localPath);
	// draw
	public void setAppNacional();
	public void setAppAlimentacion();
	public void setAppGalicia();	
	public void setAppPLV();
	public void setAppBodega();
	public void onExecuteWSAppConfig();
	public void onExecuteWSAppLastUpdate();
	public void onExecuteWSFirstLevel();
	public void onExecuteWSSecondLevel(Item item);
	public void onExecuteWSThirdLevel(Item item);
	public void onExecuteWSFourthLevel(Item item);
	public void onExecuteWSProducts(Item item);
	

	// files
	public String getResourceName(String url);
	
	public void saveFile(String url, String filePath);

}
