package dorvara.aplicaciones.bmovil.classes.model;

import java.io.IOException;
import java.util.ArrayList;

import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Extract of one account's statement, filled from the text parser. The JSON parser path leaves it
 * unchanged.
 */
public class MovementExtract implements ParsingHandler {
	
	private static final long serialVersionUID = 3272545845918202838L;
	
	private String accountNumber;
	
	private String accountType;
	
	private String balance;
	
	private String previousBalance;
	
	private String deadline;
	
	private String minPayment;
	
	private ArrayList<Movement> movements;
	
	private String date;
	
	private String periodo;
	
	public MovementExtract() {
		//se realiza para evitar un null pointer exception cuando el servidor devuelve una lista de movimientos vacia.
		movements = new ArrayList<Movement>();
		accountType = null;
		balance = null;
		previousBalance = null;
		deadline = null;
		minPayment = null;
		date = null;
		periodo = null;
	}
	
	/**
	 * @param accountNumber
	 * @param balance
	 * @param previousBalance
	 * @param deadline
	 * @param minPayment
	 * @param movements
	 * @param date
	 * @param periodo
	 */
	public MovementExtract(String accountNumber, String balance,
			String previousBalance, String deadline, String minPayment,
			ArrayList<Movement> movements, String date, String periodo) {
		// accountType is not set here, so parseMovements would apply the non-"TC" sign rule unless
		// setAccountType is called first.
		this.accountNumber = accountNumber;
		this.balance = balance;
		this.previousBalance = previousBalance;
		this.deadline = deadline;
		this.minPayment = minPayment;
		this.movements = movements;
		this.date = date;
		this.periodo = periodo;
	}
	
	/**
	 * @return accountNumber value associated with the property
	 */
	public String getAccountNumber(){
		return accountNumber;
	}

	/**
	 * @return balance value associated with the property
	 */
	public String getBalance() {
		return balance;
	}

	/**
	 * @return deadline value associated with the property
	 */
	public String getDeadline() {
		return deadline;
	}

	/**
	 * @return minPayment value associated with the property
	 */
	public String getMinPayment() {
		return minPayment;
	}

	/**
	 * @return movements value associated with the property
	 */
	public ArrayList<Movement> getMovements() {
		return movements;
	}

	/**
	 * @return previousBalance value associated with the property
	 */
	public String getPreviousBalance() {
		return previousBalance;
	}
	
	public String getDate() {
		return date;
	}
	
	/**
	 * Establece el numero de la cuenta del extracto.
	 * @param accountNumber Numero de la cuenta.
	 */
	public void setAccountNumber(String accountNumber){
		this.accountNumber = accountNumber;
	}
	/**
	 * @return the accountType
	 */
	public String getAccountType() {
		return accountType;
	}
	/**
	 * @param accountType the accountType to set
	 */
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getPeriodo() {
		return periodo;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}
	
	@Override
	public void process(Parser parser) throws IOException, ParsingException {
		// Values are read in this fixed order: PE, SC, PM, FL, FE, then the movement block.
		// Reordering these calls changes which tag each value is taken from.
		periodo = parser.parseNextValue("PE");
		previousBalance = parser.parseNextValue("SC", false);
		minPayment = parser.parseNextValue("PM", false);
		deadline = parser.parseNextValue("FL", false);
		date = parser.parseNextValue("FE");
		// Replaces any list set earlier, including the one given to the constructor.
		movements = parseMovements(parser);
	}

	/**
	 * Leaves every field unchanged; only the text parser fills this class.
	 */
	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		
	}
	
	/**
	 * Parsea los movimientos.
	 * @param parser Parser.
	 * @throws IOException Excepcion de IO.
	 * @throws NumberFormatException Excepcion de formato de numero.
	 * @throws ParsingException Excepcion de parseo.
	 */
	private ArrayList<Movement> parseMovements(Parser parser) throws IOException, NumberFormatException, ParsingException {
	
		// OC gives the movement count. "0" yields an empty list. Non-numeric text throws
		// NumberFormatException, and a negative count makes the ArrayList constructor throw
		// IllegalArgumentException.
		int numOcurrences = Integer.parseInt(parser.parseNextValue("OC"));
		ArrayList<Movement> movements = new ArrayList<Movement>(numOcurrences);
		// Each movement reads CP, FE, IM, DE, AU, AP in that order.
		for (int i = 0; i < numOcurrences; i++) {
			String concept = parser.parseNextValue("CP");
			String date = Tools.formatShortDate(parser.parseNextValue("FE"));
			
			boolean increase = false;
			// accountType must be set before process runs, because it decides the sign. For a "TC"
			// account only "ABO" counts as an increase. For any other account only "CGO" does, so
			// "CGO" is true on a debit account but false on "TC".
			if ("TC".equals(accountType)) {
				if ("ABO".equals(concept)) {
					increase = true;
				} else {
					increase = false;
				}
			} else {
				if ("CGO".equals(concept)) {
					increase = true;
				} else {
					increase = false;
				}
			}
			
			String amount = Tools.formatAmount(parser.parseNextValue("IM"), increase);
			String detail = parser.parseNextValue("DE");
			String startDate = Tools.formatDate(parser.parseNextValue("AU"));
			String endDate = Tools.formatDate(parser.parseNextValue("AP"));
			movements.add(new Movement(date, concept, amount, detail, startDate, endDate));
		}
		return movements;
 	}
}
