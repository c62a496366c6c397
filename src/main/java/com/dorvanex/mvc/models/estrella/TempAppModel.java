/*
 * Keeps a second, separate set of application state in its own eagerly built instance, reached
 * through getInstance, and announces some of its changes through the dispatching behaviour
 * inherited from EventDispatcher. Raw XML, item strings, paths and flags use silent setters. The
 * config, the four level lists, the products and the last-update value use setters that store the
 * value first and then dispatch this class's own ChangeEvent. Unlike AppModel, it has no
 * download-timeout field.
 */
package com.dorvanex.mvc.models.estrella;

import com.dorvanex.mvc.events.Event;
import com.dorvanex.mvc.events.EventDispatcher;
import com.dorvanex.mvc.events.SimpleEvent;

import java.util.List;

public class TempAppModel extends EventDispatcher {

	/**
	 * Created at class initialisation; with the private constructor, every caller of getInstance
	 * shares this object, and it is distinct from AppModel's.
	 */
	private static TempAppModel instance = new TempAppModel();
	
	private boolean doOutput = false;
	
	private String appConfigPath = "http://config.example/app-config.xml"; // the path of the xml that contains the app config
	private String appConfigXML = null; // the app config xml
	
	private AppConfig appConfig = null;
	private App app = null;
	
	/**
	 * Plain flag; setOnlineMode, like setOfflinePath, sends no event.
	 */
	private boolean onlineMode = false;
	
	private String offlinePath = null;
	
	private String lastUpdate = null;
	
	private String firstLevelXML = null;
	private List<Item> firstLevel = null;
	
	/**
	 * For each level, the item string and XML are stored silently, and only setting the parsed
	 * list notifies listeners.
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
	 * Private, which keeps the static field as the only instance.
	 */
	private TempAppModel(){
		
	}
	
	public static TempAppModel getInstance(){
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
	 * Same ids and type strings as AppModel.ChangeEvent, but a separate nested class, so
	 * instanceof checks against one never match events of the other. The ids skip order (the
	 * fourth level is 9), and the error ids are negative.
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
	 * Wraps the id and type in a fresh ChangeEvent and passes it to the inherited dispatchEvent,
	 * with no source set here.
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
	 * Field first, event second, so a listener calling getAppConfig sees the new value. No
	 * comparison is made, so setting null or the same config still notifies.
	 */
	public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
		this.notifyChange(ChangeEvent.APP_CONFIG_CHANGED_ID, ChangeEvent.APP_CONFIG_CHANGED);
	}
	
	public List<Item> getFirstLevel() {
		return firstLevel;
	}

	/**
	 * The list is stored by reference, so later edits to it by the caller change what
	 * getFirstLevel returns without a new event.
	 */
	public void setFirstLevel(List<Item> firstLevel) {
		this.firstLevel = firstLevel;
		this.notifyChange(ChangeEvent.FIRST_LEVEL_CHANGED_ID, ChangeEvent.FIRST_LEVEL_CHANGED);
	}

	public String getAppConfigXML() {
		return appConfigXML;
	}

	/**
	 * Silent setter: storing new XML does not dispatch anything.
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
	 * Stores the list, then sends SECOND_LEVEL_CHANGED with id 3, following the setFirstLevel
	 * pattern.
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
	 * Notifies with id 9, out of sequence with the earlier level ids.
	 */
	public void setFourthLevel(List<Item> fourthLevel) {
		this.fourthLevel = fourthLevel;
		this.notifyChange(ChangeEvent.FOURTH_LEVEL_CHANGED_ID, ChangeEvent.FOURTH_LEVEL_CHANGED);
	}

	public List<Product> getProducts() {
		return products;
	}

	/**
	 * Reference kept as given; PRODUCTS_CHANGED with id 5 follows the assignment.
	 */
	public void setProducts(List<Product> products) {
		this.products = products;
		this.notifyChange(ChangeEvent.PRODUCTS_CHANGED_ID, ChangeEvent.PRODUCTS_CHANGED);
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * Of the String setters in this class, only this one dispatches an event.
	 */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
		this.notifyChange(ChangeEvent.LAST_UPDATE_CHANGED_ID, ChangeEvent.LAST_UPDATE_CHANGED);
	}

	public boolean isDoOutput() {
		return doOutput;
	}

	/**
	 * Stored without notifying listeners.
	 */
	public void setDoOutput(boolean doOutput) {
		this.doOutput = doOutput;
	}

	/**
	 * Passes on only the argument's id and type in a new ChangeEvent, dropping its message and
	 * source. A null argument fails with NullPointerException at getId.
	 */
	public void setOnExecuteError(Event event) {
		this.notifyChange(event.getId(), event.getType());
	}

}
