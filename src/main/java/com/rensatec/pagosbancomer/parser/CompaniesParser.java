/*
 * Builds Company objects from a "data" array, each carrying a list of agreements that are also
 * modelled as Company. The transactionType decides the source. "CIE" companies take agreements
 * from "subsidiaries", keyed by subContractNumber with a ranking. Every other type takes them from
 * "paymentConcept", keyed by keyCode with the parent's id as account. parseTotalPages separately
 * reads paginacion.pageSize, defaulting to 1. Both results are kept in fields, so calls on one
 * instance append to the same list and remember the last page count.
 */
package com.rensatec.pagosbancomer.parser;

import android.util.Log;

import com.rensatec.pagosbancomer.models.Company;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompaniesParser implements ParsingHandler {

    private ArrayList<Company> listCompanies = new ArrayList<>();
    private int totalPages = 1;

    @Override
    public ArrayList<Company> parseResponse(ParserJSON parser) throws IOException {
        try {

            JSONArray json = parser.parseNextValueWithArray("data");

            for (int i = 0; i < json.length(); i++) {
                JSONObject job = (JSONObject) json.get(i);
                Company company = new Company();

                // getString throws when a key is missing, so every key read here is required. The
                // JSONException ends parsing, keeping companies already added and dropping the
                // current one.
                company.setCompanyId(job.getString("id"));
                company.setName(job.getString("name"));
                company.setType(job.getString("transactionType"));
                //Agregacion de lista de acuerdos según la Empresa a la que pertenecen
                ArrayList<Company> agreements = new ArrayList<>();
                Log.d("PRSER", company.getType());
                if (company.getType().equals("CIE")) {
                    JSONArray jsonAccounts = job.getJSONArray("subsidiaries");
                    for (int j = 0; j < jsonAccounts.length(); j++) {
                        JSONObject accounts = (JSONObject) jsonAccounts.get(j);
                        Company companyAgreement = new Company();
                        companyAgreement.setName(accounts.getString("shortName"));
                        companyAgreement.setShortName(accounts.getString("shortName"));
                        companyAgreement.setAgreementId(accounts.getString("subContractNumber"));
                        // ranking arrives as text and must be an integer string for parseInt.
                        companyAgreement.setRanking(Integer.parseInt(accounts.getString("ranking")));
                        companyAgreement.setType(job.getString("transactionType"));
                        // The notification key is the subContractNumber here and the parent
                        // company id in the other branch.
                        companyAgreement.setAgreementNotification(companyAgreement.getAgreementId());
                        agreements.add(companyAgreement);
                    }
                } else {
                    JSONArray jsonAccounts = job.getJSONArray("paymentConcept");
                    for (int j = 0; j < jsonAccounts.length(); j++) {
                        JSONObject accounts = (JSONObject) jsonAccounts.get(j);
                        Company companyAgreement = new Company();
                        companyAgreement.setName(accounts.getString("name"));
                        companyAgreement.setAccountId(company.getCompanyId());
                        companyAgreement.setShortName(accounts.getString("name"));
                        companyAgreement.setKeycode(accounts.getString("keyCode"));
                        companyAgreement.setType(job.getString("transactionType"));
                        companyAgreement.setAgreementNotification(companyAgreement.getAccountId());
                        agreements.add(companyAgreement);
                    }
                }
                company.setAgreements(agreements);
                listCompanies.add(company);
            }
        } catch (JSONException e) {
            Log.v("companiesParser", "Ocurrio un error");
        }
        return listCompanies;
    }

    public Integer parseTotalPages(ParserJSON parser) throws IOException {

        // hasValue guards the read, so a reply without paginacion returns the previous count,
        // which is 1 on first use.
        if (parser.hasValue("paginacion")) {
            try {
                // The reader content is parsed as one whole object to reach paginacion.
                JSONObject json = new JSONObject(parser.reader);
                JSONObject job = json.getJSONObject("paginacion");
                totalPages = Integer.parseInt(job.getString("pageSize"));
            } catch (JSONException e) {
                Log.v("parseTotalPages", "Ocurrio un error");
            }
        }
        return totalPages;
    }
}
