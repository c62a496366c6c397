/*
 * Holds the application's shared state in one eagerly built instance reached through getInstance,
 * and announces some of its changes through the dispatching behaviour it inherits from
 * EventDispatcher. Raw XML strings, selected item strings, paths and flags go through plain
 * setters that send nothing. The parsed config, the four item lists, the products and the
 * last-update value go through setters that assign the field and then dispatch a ChangeEvent.
 * Because the field is assigned first, a listener handling that event reads the new value through
 * the matching getter.
 */
package com.dorvanex.mvc.models.estrella;

import com.dorvanex.mvc.events.Event;
import com.dorvanex.mvc.events.EventDispatcher;
import com.dorvanex.mvc.events.SimpleEvent;

import java.util.List;

public class AppModel extends EventDispatcher {

	/**
	 * Created when the class initialises; with the private constructor, this is the one object
	 * every getInstance caller shares.
	 */
	private static AppModel instance = new AppModel();
	
	private boolean doOutput = false;
	
	private String appConfigPath = "http://config.example/app-config.xml"; // the path of the xml that contains the app config
	private String appConfigXML = null; // the app config xml
	
	private AppConfig appConfig = null;
	private App app = null;
	
	/**
	 * Starts at -1 and only setFileDownloadTimeout changes it; no event is sent for it.
	 */
	private int fileDownloadTimeout = -1;
	
	/**
	 * Starts false; this flag and offlinePath are plain fields, so changing them notifies no
	 * listener.
	 */
	private boolean onlineMode = false;
	private String offlinePath = null;
	
	private String lastUpdate = null;
	
	private String firstLevelXML = null;
	private List<Item> firstLevel = null;
	
	/**
	 * Each level keeps a selected item string, its raw XML and a parsed list; of these, only the
	 * list setter dispatches an event.
	 */
	private String secondLevelItem = null;
	private String secondLevelXML = null;
	private List<Item> secondLevel = null;
	
	private String thirdLevelItem = null;
	private String thirdLevelXML = null;
	private List<Item> thirdLevel = null;
	
	private String fourthLevelItem = null;
	private String fourthLevelXML = null;
	private List<Item> fourthLevel = null;
	
	private String currentProductXML = null;
	private List<Product> products = null;
	
	/**
	 * Private, so the static instance stays the only object of this type.
	 */
	private AppModel(){
		
	}
	
	public static AppModel getInstance(){
		return instance;
	}
	
	
	public String getOfflinePath() {
		return offlinePath;
	}
	public void setOfflinePath(String offlinePath) {
		this.offlinePath = offlinePath;
	}
	public boolean isOnlineMode() {
		return onlineMode;
	}
	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}
	public String getAppConfigPath() {
		return appConfigPath;
	}

	public void setAppConfigPath(String appConfigPath) {
		this.appConfigPath = appConfigPath;
	}
	
	public App getApp() {
		return app;
	}

	public void setApp(App app) {
		this.app = app;
	}
	
	/**
	 * Each event pairs one id constant with its type string. Ids are not in declaration order (the
	 * fourth level is 9), and the two error ids are negative. This is a distinct class from
	 * TempAppModel.ChangeEvent even though the constants match, so a type check for one never
	 * matches the other.
	 */
	public static class ChangeEvent extends SimpleEvent {

		public final static String ON_EXECUTE_ERROR = "onExecuteError";
		public final static int ON_EXECUTE_ERROR_ID = -1;
		
		public final static String ON_EXECUTE_TIMEOUT_ERROR = "onExecuteTimeoutError";
		public final static int ON_EXECUTE_TIMEOUT_ERROR_ID = -2;
		
		public final static String APP_CONFIG_CHANGED = "appConfigChanged";
		public final static int APP_CONFIG_CHANGED_ID = 1;
		
		public final static String FIRST_LEVEL_CHANGED = "firstLevelChanged";
		public final static int FIRST_LEVEL_CHANGED_ID = 2;
		
		public final static String SECOND_LEVEL_CHANGED = "secondLevelChanged";
		public final static int SECOND_LEVEL_CHANGED_ID = 3;
		
		public final static String THIRD_LEVEL_CHANGED = "thirdLevelChanged";
		public final static int THIRD_LEVEL_CHANGED_ID = 4;
		
		public final static String FOURTH_LEVEL_CHANGED = "fourthLevelChanged";
		public final static int FOURTH_LEVEL_CHANGED_ID = 9;
		
		public final static String PRODUCTS_CHANGED = "productsChanged";
		public final static int PRODUCTS_CHANGED_ID = 5;
		
		
		public final static String DOWNLOAD_ALL_CHANGED = "downloadAllChanged";
		public final static int DOWNLOAD_ALL_CHANGED_ID = 6;
		
		public final static String DOWNLOAD_FILE_CHANGED = "downloadFileChanged";
		public final static int DOWNLOAD_FILE_CHANGED_ID = 7;
		
		public final static String LAST_UPDATE_CHANGED = "lastUpdateChanged";
		public final static int LAST_UPDATE_CHANGED_ID = 8;
		
		public ChangeEvent(int id, String type) {
			super(id, type);
		}
		
		public ChangeEvent(int id, String type, String message){
			super(id, type, message);
		}
	}
	
	/**
	 * Builds a new ChangeEvent and hands it to the inherited dispatchEvent; no source is set on it
	 * here.
	 */
	private void notifyChange(int id, String type){
		this.dispatchEvent(new ChangeEvent(id, type));
	}
	
	private void notifyChange(int id, String type, String message){
		this.dispatchEvent(new ChangeEvent(id, type, message));
	}

	public AppConfig getAppConfig() {
		return appConfig;
	}

	/**
	 * Assigns before notifying, so getAppConfig already returns the new config when the event goes
	 * out. The event is sent even for null or an unchanged value, since nothing is compared.
	 */
	public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
		this.notifyChange(ChangeEvent.APP_CONFIG_CHANGED_ID, ChangeEvent.APP_CONFIG_CHANGED);
	}
	
	public List<Item> getFirstLevel() {
		return firstLevel;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later edits to that list show through
	 * getFirstLevel without any new event.
	 */
	public void setFirstLevel(List<Item> firstLevel) {
		this.firstLevel = firstLevel;
		this.notifyChange(ChangeEvent.FIRST_LEVEL_CHANGED_ID, ChangeEvent.FIRST_LEVEL_CHANGED);
	}

	public String getAppConfigXML() {
		return appConfigXML;
	}

	/**
	 * Stores the string only; unlike setAppConfig, it dispatches nothing.
	 */
	public void setAppConfigXML(String appConfigXML) {
		this.appConfigXML = appConfigXML;
	}

	public String getFirstLevelXML() {
		return firstLevelXML;
	}

	public void setFirstLevelXML(String firstLevelXML) {
		this.firstLevelXML = firstLevelXML;
	}

	public String getSecondLevelXML() {
		return secondLevelXML;
	}

	public void setSecondLevelXML(String secondLevelXML) {
		this.secondLevelXML = secondLevelXML;
	}

	public String getSecondLevelItem() {
		return secondLevelItem;
	}

	public void setSecondLevelItem(String secondLevelItem) {
		this.secondLevelItem = secondLevelItem;
	}

	public String getThirdLevelItem() {
		return thirdLevelItem;
	}

	public void setThirdLevelItem(String thirdLevelItem) {
		this.thirdLevelItem = thirdLevelItem;
	}

	public String getThirdLevelXML() {
		return thirdLevelXML;
	}

	public void setThirdLevelXML(String thirdLevelXML) {
		this.thirdLevelXML = thirdLevelXML;
	}

	public String getFourthLevelItem() {
		return fourthLevelItem;
	}

	public void setFourthLevelItem(String fourthLevelItem) {
		this.fourthLevelItem = fourthLevelItem;
	}

	public String getFourthLevelXML() {
		return fourthLevelXML;
	}

	public void setFourthLevelXML(String fourthLevelXML) {
		this.fourthLevelXML = fourthLevelXML;
	}

	public String getCurrentProductXML() {
		return currentProductXML;
	}

	public void setCurrentProductXML(String currentProductXML) {
		this.currentProductXML = currentProductXML;
	}

	public List<Item> getSecondLevel() {
		return secondLevel;
	}

	/**
	 * Same pattern as setFirstLevel: store the reference, then send SECOND_LEVEL_CHANGED with id
	 * 3.
	 */
	public void setSecondLevel(List<Item> secondLevel) {
		this.secondLevel = secondLevel;
		this.notifyChange(ChangeEvent.SECOND_LEVEL_CHANGED_ID, ChangeEvent.SECOND_LEVEL_CHANGED);
	}

	public List<Item> getThirdLevel() {
		return thirdLevel;
	}

	public void setThirdLevel(List<Item> thirdLevel) {
		this.thirdLevel = thirdLevel;
		this.notifyChange(ChangeEvent.THIRD_LEVEL_CHANGED_ID, ChangeEvent.THIRD_LEVEL_CHANGED);
	}
	
	public List<Item> getFourthLevel() {
		return fourthLevel;
	}

	/**
	 * Sends id 9 rather than the next number after the third level's 4.
	 */
	public void setFourthLevel(List<Item> fourthLevel) {
		this.fourthLevel = fourthLevel;
		this.notifyChange(ChangeEvent.FOURTH_LEVEL_CHANGED_ID, ChangeEvent.FOURTH_LEVEL_CHANGED);
	}

	public List<Product> getProducts() {
		return products;
	}

	/**
	 * Keeps the list by reference and notifies after assigning, as the level setters do.
	 */
	public void setProducts(List<Product> products) {
		this.products = products;
		this.notifyChange(ChangeEvent.PRODUCTS_CHANGED_ID, ChangeEvent.PRODUCTS_CHANGED);
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * The only String setter here that sends an event.
	 */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
		this.notifyChange(ChangeEvent.LAST_UPDATE_CHANGED_ID, ChangeEvent.LAST_UPDATE_CHANGED);
	}

	public boolean isDoOutput() {
		return doOutput;
	}

	public void setDoOutput(boolean doOutput) {
		this.doOutput = doOutput;
	}

	public int getFileDownloadTimeout() {
		return fileDownloadTimeout;
	}

	/**
	 * Stored as given, with no range check and no event; a value of -1 puts it back to its
	 * starting value.
	 */
	public void setFileDownloadTimeout(int fileDownloadTimeout) {
		this.fileDownloadTimeout = fileDownloadTimeout;
	}

	/**
	 * Dispatches a new ChangeEvent built from only the argument's id and type. The message and
	 * source are not copied, and a null argument throws NullPointerException at getId.
	 */
	public void setOnExecuteError(Event event) {
		this.notifyChange(event.getId(), event.getType());
	}

}
