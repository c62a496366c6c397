/*
 * Downloads an app's catalogue tree into offline storage. It drives a TempDownloaderController set
 * to synchronous mode and reacts to change events from the TempAppModel singleton. execute clears
 * the model's listeners, registers one shared listener for every stage, wipes the app's temp
 * folder and then requests the app config. Each event handler saves its level's XML, with resource
 * URLs rewritten to local paths, and asks the controller for that level's children, so the walk is
 * chained through the callbacks. When execute ends, even on failure, its own listeners are
 * removed, online mode is switched off and the app listener is registered for error, completion
 * and last-update events.
 */
package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.controllers.estrella.TempDownloaderController;
import com.dorvanex.mvc.events.Event;
import com.dorvanex.mvc.events.EventListener;
import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppModel;
import com.dorvanex.mvc.models.estrella.Item;
import com.dorvanex.mvc.models.estrella.Product;
import com.dorvanex.mvc.models.estrella.TempAppModel;
import com.google.j2objc.annotations.AutoreleasePool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TempDownloadAllAppDataRunnable implements Runnable {

	/**
	 * TEMP_PATH is the staging root under each app id; LEVELS_PATH and PRODUCTS_PATH sit inside
	 * it, so deleting the temp folder clears both.
	 */
	public final static String TEMP_PATH = "temp";
	public final static String LEVELS_PATH = "temp/levels";
	public final static String PRODUCTS_PATH = "temp/products";
	
	/**
	 * Controlador que ejecuta la secuencia de download realizando las llamadas a los ws necesarias
	 */
	private TempDownloaderController controller = null;
	
	/**
	 * Ruta base donde se guardan los XML y sus recursos
	 */
	private String path = null;
	
	/**
	 * Listener de la app que se registra en el modelo al terminar
	 */
	private EventListener appEventListener = null;
	
	/**
	 * Progress state written by the handler loops; the Step strings hold "n/total", e.g. the
	 * second of five first-level items gives "2/5", and are read by the download progress
	 * messages.
	 */
	private Item currentFirstLevel = null;
	private String currentFirstLevelStep = null;
	private Item currentSecondLevel = null;
	private String currentSecondLevelStep = null;
	private Item currentThirdLevel = null;
	private String currentThirdLevelStep = null;
	private Item currentFourthLevel = null;
	private String currentFourthLevelStep = null;
	
	/**
	 * Puts the model in online mode with its offline root before the controller exists; testing
	 * mode follows the model's isDoOutput flag, and synchronous mode is set last.
	 */
	public TempDownloadAllAppDataRunnable(String path, EventListener appEventListener) {
		this.path = path;
		TempAppModel.getInstance().setOnlineMode(true);
		TempAppModel.getInstance().setOfflinePath(path);
		this.appEventListener = appEventListener;
		
		controller = new TempDownloaderController();
		if (TempAppModel.getInstance().isDoOutput()) {
			controller.setTestingMode(true);
		}
		controller.setSynchronousMode();
	}
	
	@Override
    public void run() {
	    try {
	        execute();
	    }
	    catch (Exception e) {
	        TempAppModel.getInstance().setOnExecuteError(new SimpleEvent(TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "downloadAllChanged"));
	    }
    }

	/**
	 * The walk only advances through modelListener, which the finally block unregisters, so it
	 * depends on the controller delivering every stage's event before onExecuteWSAppConfig
	 * returns.
	 */
	public void execute() throws Exception {
		try {
			// Limpiamos listeners y añadimos los propios
			TempAppModel.getInstance().removeListeners();

			// All eight names share one listener instance, which picks its branch by event id
			// rather than by name.
			TempAppModel.getInstance().addListener("appConfigChanged", modelListener);
			TempAppModel.getInstance().addListener("firstLevelChanged", modelListener);
			TempAppModel.getInstance().addListener("secondLevelChanged", modelListener);
			TempAppModel.getInstance().addListener("thirdLevelChanged", modelListener);
			TempAppModel.getInstance().addListener("fourthLevelChanged", modelListener);
			TempAppModel.getInstance().addListener("productsChanged", modelListener);
			TempAppModel.getInstance().addListener("downloadAllChanged", modelListener);
			TempAppModel.getInstance().addListener("onExecuteError", modelListener);

			// Borramos ruta (para estar seguros) y ejecutamos el siguiente paso
			final String relativeTempPath = "/" + TempAppModel.getInstance().getApp().getId() + "/" + TEMP_PATH;
			// For example, a path of "/data" and app id 7 give "/data/7/temp".
			File tempPath = new File(path + relativeTempPath);
			// Removes files left by an earlier run, so the staged tree only holds what this run
			// writes.
			delete(tempPath);

			// Starts the chain; the APP_CONFIG_CHANGED handler requests the first level, and so on
			// down.
			controller.onExecuteWSAppConfig();
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after printing so run can turn it into the error event.
			throw e;
		} finally {
			// Quitamos los listeners propios
			TempAppModel.getInstance().removeListener("appConfigChanged", modelListener);
			TempAppModel.getInstance().removeListener("firstLevelChanged", modelListener);
			TempAppModel.getInstance().removeListener("secondLevelChanged", modelListener);
			TempAppModel.getInstance().removeListener("thirdLevelChanged", modelListener);
			TempAppModel.getInstance().removeListener("fourthLevelChanged", modelListener);
			TempAppModel.getInstance().removeListener("productsChanged", modelListener);
			TempAppModel.getInstance().removeListener("downloadAllChanged", modelListener);
			TempAppModel.getInstance().removeListener("onExecuteError", modelListener);

			// Configuramos nuevamente el modo online y los listeners de la app
			TempAppModel.getInstance().setOnlineMode(false);
			TempAppModel.getInstance().addListener("onExecuteError", appEventListener);
			TempAppModel.getInstance().addListener("downloadAllChanged", appEventListener);
			TempAppModel.getInstance().addListener("lastUpdateChanged", appEventListener);
		}
	}

	/**
	 * Recurses into children before deleting the directory itself, because File.delete only
	 * removes empty directories; its boolean results are ignored, and a missing path is simply not
	 * deleted.
	 */
	private void delete(File f) throws IOException {
		if (f.isDirectory()) {
			for (File c : f.listFiles())
				delete(c);
		}
		f.delete();
	}

	private EventListener modelListener = new EventListener() {
		@Override
		public void onEvent(Event event) {

			// Each case saves one stage's XML and requests the next stage for every child item.
			switch (event.getId()) {
			case TempAppModel.ChangeEvent.ON_EXECUTE_ERROR_ID:
				System.out.println(event.getType());
				break;
			case TempAppModel.ChangeEvent.APP_CONFIG_CHANGED_ID:

				// mkdirs also creates the temp folder above levels, which the products handler
				// relies on when it calls mkdir for the products folder.
				final String relativeLevelPath = "/" + TempAppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;
				File levelPath = new File(path + relativeLevelPath);
				if (!levelPath.exists()) {
					levelPath.mkdirs();
				}

				File file = new File(levelPath.getAbsolutePath() + "/" + "app-config.xml");
				try {
					saveXMLFile(file, TempAppModel.getInstance().getAppConfigXML().getBytes("UTF-8"));

					// Escribimos en la ruta definitiva
					File fileOrig = new File(path + "/" + TempAppModel.getInstance().getApp().getId() + "/levels/" + "app-config.xml");
					// The same bytes are also written to <path>/<appId>/levels, outside temp.
					saveXMLFile(fileOrig, TempAppModel.getInstance().getAppConfigXML().getBytes("UTF-8"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The first level is only requested once the config has been saved.
				controller.onExecuteWSFirstLevel();

				break;
			case TempAppModel.ChangeEvent.FIRST_LEVEL_CHANGED_ID:

				// A null first level saves nothing and stops the walk.
				if (TempAppModel.getInstance().getFirstLevel() != null) {

					// Guardamos el nivel a backup
					final String relativeLevelPath1a = "/" + TempAppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;
					File level1aPath = new File(path + relativeLevelPath1a);
					if (!level1aPath.exists()) {
						level1aPath.mkdirs();
					}
					// There is only one first level, so its file carries no item id.
					File level1aFile = new File(level1aPath.getAbsolutePath() + "/" + "level1.xml");
					
					// No products path is given because level 1 sublevels go through the final
					// else branch in transformLevelXMLWithInnerPaths, which points them to
					// "level2-<id>.xml".
					String level1aXML = transformLevelXMLWithInnerPaths(TempAppModel.getInstance().getFirstLevelXML(), TempAppModel.getInstance().getFirstLevel(), 1, relativeLevelPath1a, null);
					
					try {
						saveXMLFile(level1aFile, level1aXML.getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {}
					
					int n = 1;
					final int total = TempAppModel.getInstance().getFirstLevel().size();
					for (Item i : TempAppModel.getInstance().getFirstLevel()) {
						currentFirstLevel = i;
						currentFirstLevelStep = n+"/"+total;
						// Set before the controller call because the second-level handler names
						// its file after this id, which matches the "level2-<id>.xml" link written
						// into level1.xml.
						TempAppModel.getInstance().setSecondLevelItem(i.getId());
						controller.onExecuteWSSecondLevel(i);
						n++;
					}

				}
				break;
			case TempAppModel.ChangeEvent.SECOND_LEVEL_CHANGED_ID:

				// Guardamos el nivel a backup
				final String relativeLevelPath2a = "/" + TempAppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;
				File level2aPath = new File(path + relativeLevelPath2a);
				// E.g. second-level item id "15" gives "level2-15.xml" in the staged levels
				// folder, which the first-level handler already created.
				File level2aFile = new File(level2aPath.getAbsolutePath() + "/" + "level" + 2 + "-" + TempAppModel.getInstance().getSecondLevelItem() + ".xml");
				
				// Passes the products path so product items' sublevel links point to their product
				// XML instead of a third-level file.
				String level2aXML = transformLevelXMLWithInnerPaths(TempAppModel.getInstance().getSecondLevelXML(), TempAppModel.getInstance().getSecondLevel(), 2, relativeLevelPath2a, "/" + TempAppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH);
                
				try {
					saveXMLFile(level2aFile, level2aXML.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {}

				if (TempAppModel.getInstance().getSecondLevel() != null) {
					int n = 1;
					final int total = TempAppModel.getInstance().getSecondLevel().size();
					for (Item i : TempAppModel.getInstance().getSecondLevel()) {
						currentSecondLevel = i;
						currentSecondLevelStep = n+"/"+total;
						// Set for products too, since the third-level handler names its file after
						// this id.
						TempAppModel.getInstance().setThirdLevelItem(i.getId());
						// Product items are fetched directly as products; the others open a third
						// level.
						if (i.isProduct()) {
							controller.onExecuteWSProducts(i);
						}
						else {
							TempAppModel.getInstance().setThirdLevelItem(i.getId());
							controller.onExecuteWSThirdLevel(i);
						}
						n++;
					}
				}

				break;
			case TempAppModel.ChangeEvent.THIRD_LEVEL_CHANGED_ID:

				// Compares the id from AppModel, not TempAppModel, with APP_BODEGA_ID; only that
				// app has a fourth level, so here every third-level child is fetched as products.
				if (AppModel.getInstance().getApp().getId() != TempDownloaderController.APP_BODEGA_ID) {

					final String relativeLevelPath3a = "/" + TempAppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;
					final String relativeProductsPath3a = "/" + TempAppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH;
					File level3aPath = new File(path + relativeLevelPath3a);
					// E.g. third-level item "31" gives "level3-31.xml".
					File level3aFile = new File(level3aPath.getAbsolutePath() + "/" + "level" + 3 + "-" + TempAppModel.getInstance().getThirdLevelItem() + ".xml");

					String level3aXML = transformLevelXMLWithInnerPaths(TempAppModel.getInstance().getThirdLevelXML(), TempAppModel.getInstance().getThirdLevel(), 3, relativeLevelPath3a, relativeProductsPath3a);
					try {
						saveXMLFile(level3aFile, level3aXML.getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {}

					if (TempAppModel.getInstance().getThirdLevel() != null) {
						int n = 1;
						final int total = TempAppModel.getInstance().getThirdLevel().size();
						for (Item i : TempAppModel.getInstance().getThirdLevel()) {
							currentThirdLevel = i;
							currentThirdLevelStep = n+"/"+total;
							controller.onExecuteWSProducts(i);
							n++;
						}
					}
				}
				else {
					// Guardamos el nivel 3 a backup
					final String relativeLevelPath3a = "/" + TempAppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;
					File level3aPath = new File(path + relativeLevelPath3a);
					File level3aFile = new File(level3aPath.getAbsolutePath() + "/" + "level" + 3 + "-" + TempAppModel.getInstance().getThirdLevelItem() + ".xml");

					final String relativeProductsPath3a = "/" + TempAppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH;
					String level3aXML = transformLevelXMLWithInnerPaths(TempAppModel.getInstance().getThirdLevelXML(), TempAppModel.getInstance().getThirdLevel(), 3, relativeLevelPath3a, relativeProductsPath3a);
					try {
						saveXMLFile(level3aFile, level3aXML.getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {}
					
					if (TempAppModel.getInstance().getThirdLevel() != null) {
						int n = 1;
						final int total = TempAppModel.getInstance().getThirdLevel().size();
						for (Item i : TempAppModel.getInstance().getThirdLevel()) {
							currentThirdLevel = i;
							currentThirdLevelStep = n+"/"+total;
							// In this branch a child may be a product or a fourth level, and the
							// fourth-level handler names its file after this id.
							TempAppModel.getInstance().setFourthLevelItem(i.getId());
							if (i.isProduct()) {
								controller.onExecuteWSProducts(i);
							}
							else {
								TempAppModel.getInstance().setFourthLevelItem(i.getId());
								controller.onExecuteWSFourthLevel(i);
							}
							n++;
						}
					}

				}

				break;
			// The deepest level: every child is fetched as products.
			case TempAppModel.ChangeEvent.FOURTH_LEVEL_CHANGED_ID:
				
				// Guardamos el nivel 4 a backup
				final String relativeLevelPath4 = "/" + TempAppModel.getInstance().getApp().getId() + "/" + LEVELS_PATH;
				final String relativeProductsPath4 = "/" + TempAppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH;
				File level4Path = new File(path + relativeLevelPath4);
				// E.g. fourth-level item "8" gives "level4-8.xml".
				File level4File = new File(level4Path.getAbsolutePath() + "/" + "level" + 4 + "-" + TempAppModel.getInstance().getFourthLevelItem() + ".xml");

				String level4XML = transformLevelXMLWithInnerPaths(TempAppModel.getInstance().getFourthLevelXML(), TempAppModel.getInstance().getFourthLevel(), 4, relativeLevelPath4, relativeProductsPath4);
				try {
					saveXMLFile(level4File, level4XML.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {}
				
				if (TempAppModel.getInstance().getFourthLevel() != null) {
					int n = 1;
					final int total = TempAppModel.getInstance().getFourthLevel().size();
					for (Item i : TempAppModel.getInstance().getFourthLevel()) {
						currentFourthLevel = i;
						currentFourthLevelStep = n+"/"+total;
						controller.onExecuteWSProducts(i);
						n++;
					}
				}
				break;
			// Each product gets its own folder products/<id> holding "product-<id>.xml", the path
			// getResourceProductName writes into the level XML.
			case TempAppModel.ChangeEvent.PRODUCTS_CHANGED_ID:
				
				if (TempAppModel.getInstance().getProducts() != null) {

					for (Product p : TempAppModel.getInstance().getProducts()) {

						// XML links are relative to the offline root, e.g. "/7/temp/products/42",
						// while files are written under path.
						final String relativeProductPath = "/" + TempAppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH + "/" + p.getId();
						
						File productsPath = new File(path + "/" + TempAppModel.getInstance().getApp().getId() + "/" + PRODUCTS_PATH);
						if (!productsPath.exists()) {
							// mkdir, not mkdirs, works here because the levels handler already
							// created the temp folder.
							productsPath.mkdir();
						}
						
						String strProductPath = productsPath + "/" + p.getId();
						File productPath = new File(strProductPath);
						if (!productPath.exists()) {
							productPath.mkdir();
						}
						
						// Guardamos los xml a backup
						File fileInner = new File(productPath.getAbsolutePath() + "/" + "product" + "-" + p.getId() + ".xml");

						// The XML comes from the model's current product XML, with this product's
						// image URLs rewritten.
						String transformedProductXML = transformProductXMLWithInnerPaths(relativeProductPath, TempAppModel.getInstance().getCurrentProductXML(), p);
						try {
							saveXMLFile(fileInner, transformedProductXML.getBytes("UTF-8"));
						} catch (UnsupportedEncodingException e) {}
					}
				}
				break;
			case TempAppModel.ChangeEvent.DOWNLOAD_ALL_CHANGED_ID:
				System.out.println("Fin de la carga");
				break;
			}
			
		}
		
		// Each non-empty image URL is replaced in the XML by path plus its last URL segment, e.g.
		// a URL ending in "/img/a.jpg" becomes "/7/temp/products/42/a.jpg"; String.replace is
		// literal and replaces every occurrence.
		private String transformProductXMLWithInnerPaths(String path, String productXML, Product product) {
			String res = null;
			
			res = productXML;
			
				// Sustituimos las rutas de las imagenes
				// background image
				if (product.getBackgroundImage()!=null && !"".equals(product.getBackgroundImage())) {
					res = res.replace(product.getBackgroundImage(), path+"/"+getResourceName(product.getBackgroundImage()));
				}
				
				// family images
				if (product.getFamilyImages()!=null && !"".equals(product.getFamilyImages())) {
					for (String s : product.getFamilyImages()) {
						if (s!=null && !"".equals(s)) {
							res = res.replace(s, path+"/"+getResourceName(s));
						}
					}
				}
				
				// images
				if (product.getImage()!=null && !"".equals(product.getImage())) {
					res = res.replace(product.getImage(), path+"/"+getResourceName(product.getImage()));
				}
				if (product.getImageSmall()!=null && !"".equals(product.getImageSmall())) {
					res = res.replace(product.getImageSmall(), path+"/"+getResourceName(product.getImageSmall()));
				}
				
				// options images
				if (product.getOptionsImages()!=null && !"".equals(product.getOptionsImages())) {
					for (String s : product.getOptionsImages()) {
						if (s!=null && !"".equals(s)) {
							res = res.replace(s, path+"/"+getResourceName(s));
						}
					}
				}
				
				// Galleries images
				if (product.getGalleriesImages()!=null && !"".equals(product.getGalleriesImages())) {
					for (String s : product.getGalleriesImages()) {
						if (s!=null && !"".equals(s)) {
							res = res.replace(s, path+"/"+getResourceName(s));
						}
					}
				}
			
			return res;
		}
		
		/**
		 * Función encargada de sustituir las rutas de los recursos (imágenes) por el nombre del fichero al que apuntamos.
		 */
		private String transformLevelXMLWithInnerPaths(String xml, List<Item> level, int nLevel, String path, String productPath) {
			String res = null;
			
			res = xml;
			
			// Sustituimos las rutas de las imagenes
			for (Item item : level) {
				if (item.getExtraBackgroundImage()!=null && !"".equals(item.getExtraBackgroundImage())) {
					res = res.replace(item.getExtraBackgroundImage(), path+"/"+getResourceName(item.getExtraBackgroundImage()));
				}
				if (item.getBackgroundImage()!=null && !"".equals(item.getBackgroundImage())) {
					res = res.replace(item.getBackgroundImage(), path+"/"+getResourceName(item.getBackgroundImage()));
				}
				if (item.getReport()!=null && !"".equals(item.getReport())) {
					res = res.replace(item.getReport(), path+"/"+getResourceName(item.getReport()));
				}
				if (item.getIcon()!=null && !"".equals(item.getIcon())) {
					res = res.replace(item.getIcon(), path+"/"+getResourceName(item.getIcon()));
				}
				if (item.getFichaCata()!=null && !"".equals(item.getFichaCata())) {
					res = res.replace(item.getFichaCata(), path+"/"+getResourceName(item.getFichaCata()));
				}
				if (item.getLogo()!=null && !"".equals(item.getLogo())) {
					res = res.replace(item.getLogo(), path+"/"+getResourceName(item.getLogo()));
				}
				if (item.getPdf()!=null && !"".equals(item.getPdf())) {
					String fileName = getFilenameFromItem(item);
					res = res.replace(item.getPdf(), path+"/"+fileName);
				}
				if (item.getPrizes()!=null) {
					// Prize and extra image entries are replaced without an empty check, unlike
					// the single fields above.
					for (String s : item.getPrizes()) {
						res = res.replace(s, path+"/"+getResourceName(s));
					}
				}
				if (item.getExtraImages()!=null) {
					for (String s : item.getExtraImages()) {
						res = res.replace(s, path+"/"+getResourceName(s));
					}
				}
				
				// Niveles anidados en caso de que estemos en distintos niveles del árbol
				if (item.getSublevel()!=null && !"".equals(item.getSublevel())) {
					// At level 4 every sublevel is taken to be a product.
					if (nLevel==4) {
						res = res.replace(item.getSublevel(), getResourceProductName(productPath, item.getId(), item.getSublevel(), nLevel));								
					}
					if (nLevel==3) {
						if (item.isProduct()) {
							res = res.replace(item.getSublevel(), getResourceProductName(productPath, item.getId(), item.getSublevel(), nLevel));								
						}
						else {
							res = res.replace(item.getSublevel(), getResourceXMLName(path, item.getId(), item.getSublevel(), nLevel+1));
						}
					}
					if (nLevel==2) {
						if (item.isProduct()) {
							res = res.replace(item.getSublevel(), getResourceProductName(productPath, item.getId(), item.getSublevel(), nLevel));								
						}
						else {
							res = res.replace(item.getSublevel(), getResourceXMLName(path, item.getId(), item.getSublevel(), nLevel+1));								
						}
					}
					else {
						res = res.replace(item.getSublevel(), getResourceXMLName(path, item.getId(), item.getSublevel(), nLevel+1));								
					}
				}
			}			
			
			return res;
		}
		
		// Downloads url into filePath under its last URL segment and retries once on failure; if
		// the retry also fails the outer catch returns "0". With a null url, & still evaluates
		// "".equals(null), which is false without throwing, so nothing is downloaded.
		private String saveFile(String url, File filePath) {
			String size = "0";
			try {
				if (url!=null&"".equals(url)==false) {
	
					FileDownloadRunnable fdr = new FileDownloadRunnable(url, new File(filePath+"/"+getResourceName(url)));
					try {
						size = fdr.execute();
					}
					catch (Exception e) {
						size = fdr.execute();
					}
				}
			}
			catch (Exception e) {}
			
			return size;
		}
		
		// Same as above, but with a given file name, as PDFs need.
		private String saveFile(String url, File filePath, String fileName) {
			String size = "0";
			try {
				if (url!=null&"".equals(url)==false) {
	
					FileDownloadRunnable fdr = new FileDownloadRunnable(url, new File(filePath+"/"+fileName));
					try {
						size = fdr.execute();
					}
					catch (Exception ee) {
						size = fdr.execute();
					}
				}
			}
			catch (Exception e) {}
			
			return size;
		}
		
		/**
		 * Guarda la imagen de fondo de los Product.
		 */
		private String saveBackgroundImage(Product product, File filePath) {
			String size = "0";
			
			if (product.getBackgroundImage()!=null) {
				size = saveFile(product.getBackgroundImage(), filePath);
				if (!"0".equals(size)) {
					String msg = "Nivel 1: " + currentFirstLevelStep + " -- " +
                        "Nivel 2: " + currentSecondLevelStep + " -- " +
                        "Nivel 3: " + currentThirdLevelStep + " -- " +
                        product.getBackgroundImage() + " -- " +
                        size;
					TempAppModel.getInstance().dispatchEvent(new TempAppModel.ChangeEvent(TempAppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", msg));
				}
			}
			
			return size;
		}
		
		// Sends one progress event before the download and one more with the size if it succeeded.
		private String saveItemPdf(Item item, File filePath) {
			String size = "0";
			
			if (item.getPdf()!=null) {
				String fileName = getFilenameFromItem(item);
				String msg = "Nivel 1: " + currentFirstLevelStep + " -- " + item.getPdf();
				TempAppModel.getInstance().dispatchEvent(new TempAppModel.ChangeEvent(TempAppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", msg));
				size = saveFile(item.getPdf(), filePath, fileName);
				if (!"0".equals(size)) {
					msg = "Nivel 1: " + currentFirstLevelStep + " -- " +	
							item.getPdf() + " -- " +
							size;
					TempAppModel.getInstance().dispatchEvent(new TempAppModel.ChangeEvent(TempAppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", msg));
				}
			}
			
			return size;
		}
		
		// Spaces become underscores before escaping. E.g. "Ficha 1" becomes "Ficha_1.pdf", and
		// "Vino Tinto.pdf" becomes "Vino_Tinto%2Epdf", which already ends in "pdf" and gets no
		// suffix.
		private String getFilenameFromItem(Item item) {
			String res = null;
			
			// Miramos el nombre del item y escapamos los caracteres especiales
			res = escapeUrlAsFilename(item.getName().replaceAll(" ", "_"));
			if (!res.endsWith("pdf")) {
				res += ".pdf";
			}
			
			return res;
		}
		
		// Each character other than an ASCII letter, digit or underscore becomes "%" plus its
		// uppercase hex code, e.g. "a-b" gives "a%2Db" and "ñ" gives "%F1"; the result is cut to
		// 127 characters. The replacement never holds '$' or '\', so appendReplacement takes it
		// literally.
		private String escapeUrlAsFilename(String url) {
		    Pattern PATTERN = Pattern.compile("[^A-Za-z0-9_]");
		    int MAX_LENGTH = 127;
		    StringBuffer sb = new StringBuffer();
		    Matcher m = PATTERN.matcher(url);
		    while (m.find()) {
		        m.appendReplacement(sb, "%"+Integer.toHexString(m.group().charAt(0)).toUpperCase());
		    }
		    m.appendTail(sb);
		    String encoded = sb.toString();
		    final int end = Math.min(encoded.length(), MAX_LENGTH);
		    return encoded.substring(0, end);
		}
		
		/**
		 * Guarda las imagenes de familia para los Product.
		 */
		private String saveFamilyImages(Product product, File filePath) {
			String size = "0";
			
			if (product.getFamilyImages()!=null) {
				for (String s : product.getFamilyImages()) {
					size = saveFile(s, filePath);
					if (!"0".equals(size)) {
						String msg = "Nivel 1: " + currentFirstLevelStep + " -- " +
	                        "Nivel 2: " + currentSecondLevelStep + " -- " +
	                        "Nivel 3: " + currentThirdLevelStep + " -- " +
	                        s + " -- " +
	                        size;
						TempAppModel.getInstance().dispatchEvent(new TempAppModel.ChangeEvent(TempAppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", msg));
					}
				}
			}
			
			return size;
		}
		
		/**
		 * Guarda las imagenes variadas para los Product.
		 */
		private String saveImage(Product product, File filePath) {
			String size = "0";
			
			if (product.getImage()!=null) {
				size = saveFile(product.getImage(), filePath);
				if (!"0".equals(size)) {
					String msg = "Nivel 1: " + currentFirstLevelStep + " -- " +
                        "Nivel 2: " + currentSecondLevelStep + " -- " +
                        "Nivel 3: " + currentThirdLevelStep + " -- " +
                        product.getImage() + " -- " +
                        size;
					TempAppModel.getInstance().dispatchEvent(new TempAppModel.ChangeEvent(TempAppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", msg));
				}
			}
			
			if (product.getImageSmall()!=null) {
				size = saveFile(product.getImageSmall(), filePath);
				if (!"0".equals(size)) {
					String msg = "Nivel 1: " + currentFirstLevelStep + " -- " +
                        "Nivel 2: " + currentSecondLevelStep + " -- " +
                        "Nivel 3: " + currentThirdLevelStep + " -- " +
                        product.getImageSmall() + " -- " +
                        size;
					TempAppModel.getInstance().dispatchEvent(new TempAppModel.ChangeEvent(TempAppModel.ChangeEvent.DOWNLOAD_FILE_CHANGED_ID, "downloadFileChanged", msg));
				}
			}
			
			return size;
		}
		
		/**
		 * Guarda el archivo xml en disco.
		 */
		@AutoreleasePool
		public void saveXMLFile(File file, byte[] content) {
			// Errors are swallowed, so a failed write leaves no trace; if the stream was never
			// opened, close throws on null and that is caught as well.
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file); 
				fos.write(content);
				fos.flush();
			} catch(Exception e) {
			} finally {
				try {
					fos.close();
				} catch (Exception e) {}
			}
		}
		
		/**
		 * Devuelve el nombre del recurso de una URL.
		 */
		private String getResourceName(String url) {
			String res = null;
			// With no slash, lastIndexOf returns -1 and the whole string is returned.
			int slash = url.lastIndexOf("/");
			res = url.substring(slash+1, url.length());
			
			return res;
		}
		
		private String getResourceXMLName(String path, String id, String url, int level) {
			String res = null;
			
			// url is not used. E.g. path "/7/temp/levels", id "15" and level 3 give
			// "/7/temp/levels/level3-15.xml".
			String fileName = path+"/"+"level"+level+"-"+id+".xml";
			res = fileName;
			
			return res;
		}
		
		private String getResourceProductName(String path, String id, String url, int level) {
			String res = null;
			
			// E.g. path "/7/temp/products" and id "42" give "/7/temp/products/42/product-42.xml",
			// the file the products handler writes.
			String fileName = path+"/"+id+"/"+"product"+"-"+id+".xml";
			res = fileName;
			
			return res;
		}
	};
}
