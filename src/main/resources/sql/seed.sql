-- Data the program needs to start: its version row, a first account with the billing grant,
-- and the fixed lists the screens look up by id.

-- Version check (Application_Controller): name Main.APP_NAME, version "major.minor" and patch
-- of Main.APP_VERSION "1.0.0".
INSERT INTO sig.softwares (software_id, name, version, patch, maintenance, maintenance_date) VALUES
	(1, 'FACTURATION', '1.0', '0', 0, NULL);

INSERT INTO sig.AGENCES (AGENCE_ID, NAME, DOSSIER_FIRST_NUMBER, DOSSIER_LAST_NUMBER, SERVER_PATH) VALUES
	(1, 'Siège', 1, 9999, '');

-- Login admin / password admin (BCrypt hash of "admin").
INSERT INTO sig.ACCOUNT (ACCOUNT_ID, LOGIN, PASSWORD, NAME, LASTNAME, SCHEDULE_COLOR, AGENCE_ID, IS_ACTIF) VALUES
	(1, 'admin', '$2a$10$UNnIwglYQIuJ5/z5AK1Pfe25dLvQKa2w.88LJGma8w6TBDIzByOgu', 'Admin', 'ADMINISTRATEUR', '#3366CC', 1, 1);

-- Billing grant: Rgu_DBAO.FACTURATION_GRANT = 7, a GRANT-family definition.
INSERT INTO pupitre.bddc_definitions (FAMILLY, ID, NAME) VALUES
	('GRANT', 7, 'Facturation');
INSERT INTO pupitre.bddc_rgu (GRANT_ID, USER_ID) VALUES
	(7, 1);

-- States: State_DBAO SANS_ETAT 1, SOLDE 2, VALIDEE 3, REMISE_FACTOR 5. Colours "#RRGGBB".
INSERT INTO pupitre.corrida_states (STATE_ID, SHORT_VALUE, LONG_VALUE, FOREGROUND, BACKGROUND, CRITIQUE_INDEX) VALUES
	(1, 'SE', 'Sans Etat', '#FFFFFF', '#000000', 0),
	(2, 'SOL', 'Soldé', '#000000', '#66CC66', 0),
	(3, 'VAL', 'Validée', '#000000', '#FFCC66', 0),
	(5, 'RF', 'Remise Factor', '#FFFFFF', '#3366CC', 0);

-- Fixed lists. ID 0 is the default a new facture (FACT_CATEGORY) or payment (PAYMENT_TYPE) takes;
-- REFERENCE 1 is the text a new commande takes; RELANCE_TYPE 1 factor, 2 facture.
INSERT INTO pupitre.corrida_definitions (FAMILY, ID, NAME) VALUES
	('FACT_CATEGORY', 0, 'Facture'),
	('FACT_CATEGORY', 1, 'Situation'),
	('FACT_CATEGORY', 2, 'Acompte'),
	('PAYMENT_TYPE', 0, 'Paiement'),
	('PAYMENT_TYPE', 1, 'Avoir'),
	('REFERENCE', 1, 'Marché signé le [SIGNATURE_DATE] pour un montant de [AMOUNT_HT] € HT'),
	('RELANCE_TYPE', 0, 'Commande'),
	('RELANCE_TYPE', 1, 'Factor'),
	('RELANCE_TYPE', 2, 'Facture'),
	('RELANCE_MODE', 0, 'Téléphone'),
	('RELANCE_MODE', 1, 'Courrier'),
	('RELANCE_MODE', 2, 'Mail');

-- Payment modes of the two societies (SOC_NAME ID 1 Sondefor, 2 SBF, written by BDDC).
-- A SHORT_VALUE containing "FACTOR" marks a factored payment; lines split on "<br>".
INSERT INTO pupitre.corrida_payment_mode (PAYMENT_MODE_ID, SOCIETY_ID, SHORT_VALUE, LONG_VALUE, COORDONATE, LAW) VALUES
	(1, 1, 'VIREMENT', 'Virement à 45 jours fin de mois', 'Banque : Banque Exemple<br>IBAN : FR76 0000 0000 0000 0000 0000 001', ''),
	(2, 1, 'CHEQUE', 'Chèque à réception de facture', '', ''),
	(3, 1, 'FACTOR', 'Virement au factor', 'Factor : Factor Exemple<br>IBAN : FR76 0000 0000 0000 0000 0000 003', 'Pour être libératoire, votre règlement doit être fait au factor,<br>subrogé dans nos droits.'),
	(4, 2, 'VIREMENT', 'Virement à 45 jours fin de mois', 'Banque : Banque Exemple<br>IBAN : FR76 0000 0000 0000 0000 0000 004', ''),
	(5, 2, 'CHEQUE', 'Chèque à réception de facture', '', ''),
	(6, 2, 'FACTOR', 'Virement au factor', 'Factor : Factor Exemple<br>IBAN : FR76 0000 0000 0000 0000 0000 006', 'Pour être libératoire, votre règlement doit être fait au factor,<br>subrogé dans nos droits.');
