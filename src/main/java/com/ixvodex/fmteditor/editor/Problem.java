package com.ixvodex.fmteditor.editor;

/**
 * Model representing fmt problem that requires user attention.
 * Problems are displayed in the ProblemTable.
 */
public class Problem {
	private ProblemType m_type = ProblemType.NOTE;
	/**
	 * Defaults: id -1 until set, and error code 0, which ProblemTable shows as "----".
	 */
	private int         m_id=-1;
	private int 		m_errCode = 0;
	private String	    m_description = "";
	
	/**
	 * This gives a NOTE with id -1, error code 0 and an empty description.
	 */
	public Problem() {}
	
	/**
	 * Create a new problem that the use of fmt editor might resolve
	 * 
	 * @param type Note, warning or error. This determines the icon used for the problem.
	 * @param id User's id number.
	 * @param description A user-friendly description of the issue.
	 */
	public Problem(ProblemType type, int id, String description) {
		m_type        = type;
		m_id          = id;
		m_description = description;
	}
	
	
	/**
	 * Create a new problem that the use of fmt editor might resolve
	 * 
	 * @param type Note, warning or error. This determines the icon used for the problem
	 * @param id User's id number
	 * @param errCode API error code associated with this problem
	 * @param description A user-friendly description of the issue
	 */
	
	public Problem(ProblemType type, int id, int errCode, String description) {
		// Fills in type, id and description first, then adds the error code; the three-argument
		// form leaves it 0.
		this(type,id,description);
		m_errCode = errCode;
	}

	/**
	 * Get the problem type. This determines which icon is used in the problem table
	 * @return one of NOTE, WARNING or ERROR
	 */
	public ProblemType getType() {
		return m_type;
	}

	/**
	 * Set the problem type to NOTE, WARNING or ERROR
	 * @param type
	 */
	public void setType(ProblemType type) {
		m_type = type;
	}


	/**
	 * @return the user-specified problem number
	 */

	public int getId() {
		return m_id;
	}

	/**
	 * Set user-specified problem number
	 * @param id
	 */
	public void setId(int id) {
		this.m_id = id;
	}


	public String getDescription() {
		return m_description;
	}


	public void setDescription(String description) {
		m_description = description;
	}


	public int getErrorCode() {
		return m_errCode;
	}


	public void setErrorCode(int errCode) {
		m_errCode = errCode;
	}
	

}
