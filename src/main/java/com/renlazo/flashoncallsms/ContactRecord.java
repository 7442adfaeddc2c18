/*
 * Holds a contact's name and phone numbers in serializable form. The list passed in is kept and
 * returned as it is, so callers fill it in place.
 */
package com.renlazo.flashoncallsms;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A selected contact as saved in Selected_Contacts_List: the name and all the numbers.
 */
public class ContactRecord implements Serializable
{

	private static final long	serialVersionUID	= 1L;

	private String				name;
	private ArrayList<String>	numbers;

	public ContactRecord(String name, ArrayList<String> numbers)
	{
		this.name = name;
		this.numbers = numbers;
	}

	public ArrayList<String> getNumbers()
	{
		return numbers;
	}
}
